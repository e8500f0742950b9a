/*
 * Lets a user write a text review and a star score for one shop item, then posts it to the server.
 * The item arrives as a serialized ShopInfo extra and fills the header views. The rating listener
 * and the submit button both write into one shared ShopCommentInfo, which initData then sends.
 * Photo paths returned from a picker are kept in list and, at send time, each is turned into a
 * string by ImageCut and attached. refreshView reports the outcome with a toast.
 */
package com.pelromex.business.gui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelromex.base.control.ImageLoaderManager;
import com.pelromex.base.control.LoginManager;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.module.ShopCommentInfo;
import com.pelromex.business.module.ShopInfo;
import com.pelromex.business.net.ShopCommentNet;
import com.pelromex.business.util.ImageCut;
import com.pelromex.business.view.EmojiEditText;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentActivity extends MarketBaseActivity implements View.OnClickListener{

	private Button updateBt;
	private TextView shopPrice,shopName;
	private CheckBox check;
	private ImageView imagev;
	private EmojiEditText contents;
	private RatingBar ratb;
	
	private GridView gridview;
	private ShopCommentAdapter adapter;
	private RelativeLayout selectimgBtn;
	
	private Intent intent;
	private static final int POSTSHOPCOMMENT_DATA = 0;
	private static final int GET_SELECT_PHOTO=1;
	
	private ShopCommentInfo infos = null;
	private ShopInfo shop = null;
	private int result = -1;
	private List<String> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingView.setVisibility(View.GONE);
	}
	
	@Override
	protected void initCenterView() {
		this.setCenterView(R.layout.commodity_evaluation_layout);
		
		titleBarView.setTitle("评价");
		
		updateBt = (Button) findViewById(R.id.commodity_update);
		shopPrice = (TextView)findViewById(R.id.commodity_shop_price);
		shopName = (TextView)findViewById(R.id.commodity_shop_name);
		imagev = (ImageView)findViewById(R.id.commodity_shop_icon);
		contents = (EmojiEditText)findViewById(R.id.commodity_evaluation_et);
		ratb = (RatingBar)findViewById(R.id.commodity_evaluation_star);
		
		// shop must be present, because every line below dereferences it without a null check;
		// startShopCommentActivity is the path that puts it in the intent.
		shop = (ShopInfo) getIntent().getSerializableExtra("SHOP_INFO");
		
		shopPrice.setText(shop.getShopPrice()+"");
		
		shopName.setText(shop.getShopName());
		
		ImageLoaderManager.getInstance().displayImage(shop.getShopIcon(), imagev, ImageLoaderManager.getInstance().getImageLoaderOptions());
		
		ratb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is truncated to an int, so 3.5 stars is sent as 3. infos is
				// assigned a few lines below, and this only runs on a later rating change, after
				// that assignment.
				infos.score = (int) rating;
				
			}
		});
		
		
		infos = new ShopCommentInfo();
		
		adapter = new ShopCommentAdapter(this,list);
		
		updateBt.setOnClickListener(this);
		
		
	}

	@Override
	protected boolean initData(Integer... params) {
		boolean success = true;
		
		switch (params[0]) {
		case POSTSHOPCOMMENT_DATA:
			List<String> nowlist = new ArrayList<String>();
			// Contents is set only by onClick after its text check, so a null here means nothing
			// was submitted, and the post is skipped as a failure.
			if(infos.Contents!=null){
				result = -1;
				// Photos are optional: with no selection, infos.list is left as it was and only
				// the text and score are sent.
				if(list!=null&&list.size()!=0){
					for(String str:list){
						nowlist.add(ImageCut.bitmapToString(str));
					}
					infos.list = nowlist;
				}
				// The server result counts as success only when it equals 0; any other code is
				// shown as a network error.
				result = ShopCommentNet.shopComment(infos, LoginManager.getInstance().getUserInfo(this).userId);
				if(result==0){
					success = true;
				}else{
					success = false;
				}
			}else{
				success = false;
			}
			
			break;

		default:
			break;
		}
		return success;
	}

	@Override
	protected void refreshView(boolean initSuccess, Integer... params) {
		switch (params[0]) {
		case POSTSHOPCOMMENT_DATA:
			if(initSuccess){
				StringUtil.ToastMsg(this, "评价成功！");
				// Only the text box is cleared; the score and photos stay in infos for a next
				// post.
				contents.setText(null);
			}else{
				StringUtil.ToastMsg(this, "网络错误，评价失败");
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
        
        switch (requestCode) {   
        case GET_SELECT_PHOTO:   
            if (resultCode == Activity.RESULT_OK) {   
            	// The selected paths are kept for initData and also handed to the adapter so the
            	// grid redraws.
            	list = data.getStringArrayListExtra("SELECT_PHOTOS"); 
            	adapter.setPhotoinfo(data.getStringArrayListExtra("SELECT_PHOTOS"));  
            	adapter.notifyDataSetChanged();
            }
            break;   

        default:   
            break;   
        }   
    }   
	
	public static void startShopCommentActivity(Context context, ShopInfo shopInfo) {
		Intent intent = new Intent(context, ShopCommentActivity.class);
		intent.putExtra("SHOP_INFO", shopInfo);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commodity_update:
			String str = contents.getText().toString();
			// The check runs on the trimmed text, so whitespace-only input is refused with a
			// toast, but the untrimmed string is what gets stored.
			if (!StringUtil.hasData(str.trim())) {
				StringUtil.ToastMsg(this,"请输入你对商品的感受");
				break;
			}
			infos.Contents = str;
			infos.shopId = shop.getShopId();
			doLoadData(POSTSHOPCOMMENT_DATA);
			
			break;

		default:
			break;
		}
		
	}
	

}
