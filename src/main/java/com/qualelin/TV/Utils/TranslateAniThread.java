/*
 * Animates a horizontal slide of a DMIOnline view on a background thread, then finishes the move
 * on the thread that built this object. setTranslateAni stores the distances and a tag from 1 to
 * 4. run moves offsetX by one hundredth of a tag-specific distance every 3 ms and asks for a
 * redraw each time. Once the offset passes the tag's threshold, it posts the tag and endX to
 * handlerTranslateAni.
 */
package com.qualelin.TV.Utils;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

/*
 * 平移动画线程
 */
public class TranslateAniThread extends Thread {
	double beginX;
	double temp;
	double endX;
	DMIOnline thisView;
	int tag;
	public volatile boolean isCancel;
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs
	 * this object. Construct it on the UI thread so that setOffsetX, leftImage and rightImage run
	 * there.
	 */
	private Handler handlerTranslateAni = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				thisView.setBeginDraw(true);
			
			} else if (msg.what == 2) {
				thisView.setBeginDraw(true);
			
			}
			else if (msg.what == 3) {
				try {
					double tempoffsetX = (Double) msg.obj;
					thisView.setOffsetX(tempoffsetX);
					thisView.leftImage();
					thisView.setBeginDraw(true);
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 4) {
				try {
					double tempoffsetX = (Double) msg.obj;
					thisView.setOffsetX(tempoffsetX);
					thisView.rightImage();
					thisView.setBeginDraw(true);
				} catch (TrueMapException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public TranslateAniThread(DMIOnline thisOnlineView) {
		thisView = thisOnlineView;
	}
	
	
	public void setTranslateAni(double beginX,double temp,double endX,int tag)
	{
		this.beginX = beginX;
		this.temp = temp;
		this.endX = endX;
		this.tag = tag;
	}
	
	/*
	 * 参数：
	 * beginX：htmlDraw的x；
	 * temp：总offset；
	 * endX：offsetX的理论值；
	 */
	@Override
	public void run() {
		try {
			while (true) {
				// Checked before each step, so a cancel stops the slide within about one tick, and
				// a cancelled run sends no final message.
				if(isCancel==true)
					return;
				Thread.sleep(3);
				// Example for tag 1: beginX 0, endX 200 and temp 50 move offsetX by 2 per tick,
				// and the loop stops once it exceeds 150.
				if (tag == 1) {
					thisView.setOffsetX(thisView.getOffsetX()
							+ (endX - beginX) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX - temp) > 0)
						break;
				} else if (tag == 2) {
					thisView.setOffsetX(thisView.getOffsetX()
							+ (endX - beginX) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX - temp) < 0)
						break;
				} else if (tag == 3) {
					thisView.setOffsetX(thisView.getOffsetX()
							+ (endX - (temp + beginX)) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX - temp) < 0)
						break;
				} else if (tag == 4) {
					thisView.setOffsetX(thisView.getOffsetX()
							+ (endX + temp - beginX) / 100);
					thisView.postInvalidate();
					if (thisView.getOffsetX() - (endX + temp) > 0)
						break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(isCancel==false)
		{
			Message msg = new Message();
			msg.what = tag;
			msg.obj = endX;
			handlerTranslateAni.sendMessage(msg);
		}
		
	}

}
