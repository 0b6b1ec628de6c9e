package com.bralazo.here.interf;

/**
 * 界面初始化流程
 */
public interface ViewInit {

	/**
	 * 从xml中初始化View的id
	 */
	public void initViewFromXML();
	
	/**
	 * 初始化数据
	 */
	public void initData();
	
	/**
	 * 填充View
	 */
	public void fillView();
	
	/**
	 * 给View绑定相应的事件
	 */
	public void initListener();
}
