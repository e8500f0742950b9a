package uikit.session.module;

/**
 * 会话界面提供给各模块的接口（本应用的调用方都传null）
 */
public interface ModuleProxy {
}
