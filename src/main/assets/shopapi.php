{
 "ARRAY": [
  {
   "CLASS_ID": "1",
   "CLASS_NAME": "延时",
   "CLASS_IMG": "http://localhost:8765/img/class_1.png",
   "SUB_CLASS": [
    {
     "CLASS_ID": "11",
     "CLASS_NAME": "延时喷剂",
     "CLASS_IMG": "http://localhost:8765/img/class_11.png"
    },
    {
     "CLASS_ID": "12",
     "CLASS_NAME": "延时湿巾",
     "CLASS_IMG": "http://localhost:8765/img/class_12.png"
    }
   ]
  },
  {
   "CLASS_ID": "2",
   "CLASS_NAME": "男用",
   "CLASS_IMG": "http://localhost:8765/img/class_2.png",
   "SUB_CLASS": [
    {
     "CLASS_ID": "21",
     "CLASS_NAME": "男士护理",
     "CLASS_IMG": "http://localhost:8765/img/class_21.png"
    },
    {
     "CLASS_ID": "22",
     "CLASS_NAME": "男士器具",
     "CLASS_IMG": "http://localhost:8765/img/class_22.png"
    }
   ]
  },
  {
   "CLASS_ID": "3",
   "CLASS_NAME": "女用",
   "CLASS_IMG": "http://localhost:8765/img/class_3.png",
   "SUB_CLASS": [
    {
     "CLASS_ID": "31",
     "CLASS_NAME": "女士护理",
     "CLASS_IMG": "http://localhost:8765/img/class_31.png"
    },
    {
     "CLASS_ID": "32",
     "CLASS_NAME": "按摩器",
     "CLASS_IMG": "http://localhost:8765/img/class_32.png"
    }
   ]
  },
  {
   "CLASS_ID": "4",
   "CLASS_NAME": "计生",
   "CLASS_IMG": "http://localhost:8765/img/class_4.png",
   "SUB_CLASS": [
    {
     "CLASS_ID": "41",
     "CLASS_NAME": "安全套",
     "CLASS_IMG": "http://localhost:8765/img/class_41.png"
    },
    {
     "CLASS_ID": "42",
     "CLASS_NAME": "润滑液",
     "CLASS_IMG": "http://localhost:8765/img/class_42.png"
    }
   ]
  }
 ]
}
