package com.calvilia;

/**
 * The dialog constants are bits meant to be OR-ed: 0x01, 0x02, 0x03, 0x04, 0x08, 0x10, 0x20, and
 * 0x10 << 2 = 0x40. The base screens pass them in style and pass 0 as flag.
 */
public interface IUI {
	/**
	 * 对话框回调
	 */
	public static interface cb_uiDialog {

		public static final int RT_YES = 0;
		public static final int RT_NO = 1;
		public static final int RT_NOT_CLICK = -1;

		/**
		 * @param nRetCode
		 *            返回码
		 */
		public void onUIDialog(int nRetCode);
	}

	/** 对话框的显示和隐藏类型 */
	int DLG_FlAG_DEFAULT = 0X00;
	/** 显示OK按钮 */
	int DLG_FlAG_SHOW_OK = 0X01;
	/** 显示取消按钮 */
	int DLG_FlAG_SHOW_CANCEL = 0X01 << 1;
	/** 显示OK和取消按钮 */
	int DLG_FlAG_SHOW_OK_AND_CANCEL = 0X01 | (0X01 << 1);
	/** 点击外部监听 */
	int DLG_FLAG_CLICK_OUTSIDE_LISTEN = 0x10 << 2;

	/** 定时隐藏 */
	int DLG_FlAG_TIMING_HIDE = 0X08;

	/** 默认提示 */
	int DLG_STYLE_COMMON = 0X10;
	
	/** 点击外部隐藏 */
	int DLG_FlAG_CLICK_OUTSIDE_HIDE = 0X04;
	
	/**
	 * 默认显示系统加载
	 */
	int DLG_STYLE_LOADING = 0X20;
	
	

	/**
	 * 创建对话框
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 * @param style
	 *            风格有两种，一种是系统加载框的，一种是普通对话框
	 * @param callback
	 */
	public abstract void createDialog(String title, String msg, final int style,int flag,final cb_uiDialog callback);
	
	/**
	 * 释放对话框
	 */
	public abstract void cancelDialog();
	public abstract void cancelDialog(int retCode, final cb_uiDialog cb );
	
	/**
	 * 设置按钮文字
	 */
	public abstract void settingBtStr(String ok ,String cancel );
	
	/**
	 * 设置加载文字
	 */
	public abstract void settingLoadingStr(String loadingStr );
	
	/**
	 * Base screens call this from their own onDestroy when they created a dialog.
	 */
	public void onDestroy();

}
