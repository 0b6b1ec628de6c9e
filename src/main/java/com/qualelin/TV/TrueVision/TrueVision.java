/*
 * Hosts an image viewer as a FrameLayout that switches between a DMI image view and an LDPanorama
 * GL view. The DMI view is the offline TrueVisionOffline or the online DMIOnline, chosen once by
 * ldTVInit. The static mDataSource routes each call to the offline or online view and to the
 * static LDViewManager lookups, and the static mTrueVisionType records which child view is active.
 * Panorama work is deferred: PanoraRunable polls until onCreateComplete reports the GL surface
 * ready, then posts a code to handlerParam, which runs the pending locate or bitmap display.
 * Station lookups by ID or coordinate run on plain worker threads and pass their result to
 * handlerGetStation, which picks the view from the station's data type and then locates the image.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Enum.ExceptionEnum;
import com.qualelin.TV.Enum.ImageTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByCloud;
import com.qualelin.TV.Listeners.ImageGetListener;
import com.qualelin.TV.Listeners.ImageStateListener;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.Listeners.OnPanArrowClickLinstener;
import com.qualelin.TV.Marker.ControlBtnManager;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.FileManager;
import com.qualelin.cache.CacheSystem;
import com.qualelin.panorama.frame.LDPanorama;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.io.panoramaDataIO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class TrueVision  extends FrameLayout  implements ImageGetListener , PanoramaRenderer.GLSurfaceViewListener, LDPanorama.clkArrowListen,DMIOnline.OnClickPreNxtListener
{
	/**
	 * Camera ID that marks a single-panorama image; the camera-ID locate and locImgByImgID compare
	 * against it to choose the single-panorama type.
	 */
	public static final String sinpanorama_cameraID="S";

	/**
	 * Camera ID of a panorama image, and also the ID handed to every mLDPano locate call,
	 * including locates made for single panoramas.
	 */
	public static final String panorama_cameraID="V";
	
	/**
	 * Camera ID of the spliced DMI image, used for ImageTypeEnum.splitJointDMI_Type.
	 */
	private static final String splitJoint_cameraID="A";
	
	/**
	 * Station last delivered to handlerGetStation; messages 1 and 2 both overwrite it.
	 */
	private StationInfoEx currentStation;
	
	/**
	 * Kept so reSetPanorama can attach the same touch listener again after the panorama reloads.
	 */
	private ImageTouchListener imageTouchListener;
	
	/**
	 * Called after a panorama arrow click has started loading its target station; when it is null
	 * the click gets no callback.
	 */
	private OnPanArrowClickLinstener mPanArrowClickLinstener;
	/**
	 * Online DMI view; ldTVInit creates it only when the source is online, so for an offline
	 * source it stays null.
	 */
	private DMIOnline ldtvOnline;

	/**
	 * Offline DMI view; ldTVInit creates it only for an offline source, so for an online source it
	 * stays null.
	 */
	private TrueVisionOffline ldtvOffline;
	
	/**
	 * Panorama view, created and attached by ldTVInit and set back to null by ldTVClear.
	 */
	private LDPanorama mLDPano;
		
	/**
	 * View-mode code for the DMI image view; as a message code (0) handlerParam matches no branch
	 * and only refreshes currentCoord.
	 */
	private static final int SHOW_TRUEVISION=0;
	
	/**
	 * View-mode code for the panorama, and the base of the handlerParam codes: +0 locate at
	 * currentCoord, +1 locate by image ID, +2 show bm, +3 locate a single panorama by image ID.
	 */
	private static final int SHOW_LD_PANORAMA=1;
	
	/**
	 * Overlay buttons drawn in dispatchDraw before the child views; built against this view and
	 * replaceable through setControlBtnManager.
	 */
	private ControlBtnManager controlBtnManager=new ControlBtnManager(this);
		
	/**
	 * Static, so the last ldTVInit on any instance decides the source for every instance and for
	 * all the static lookup helpers.
	 */
	private static int mDataSource;

	/**
	 * Static active-view code; only ldDMI_Visble and lDPanoramaVisble set it, and nearly every
	 * getter and navigation method branches on it.
	 */
	private static int mTrueVisionType;
	
	/**
	 * Last known location. A deferred panorama locate writes the target longitude and latitude
	 * here before starting PanoraRunable, and handlerParam reads them back, so the two steps share
	 * this object; it starts at (0, 0).
	 */
	private Coord currentCoord=new Coord(0,0);
	
	/**
	 * Latest worker started for a deferred panorama command; each request starts a new thread and
	 * earlier threads are not joined.
	 */
	private Thread mPanora;
	
	/**
	 * A single runnable shared by every worker thread, so a setInfo call for a new request also
	 * changes the type and imageID that an earlier, still-waiting thread will post.
	 */
	private PanoraRunable mPanoraRunable=new PanoraRunable();;
	
	/**
	 * Told when the displayed image type changes; setImageType calls it only when the change
	 * crosses between DMI and panorama.
	 */
	private ImageStateListener imageStateListener;
	
	/**
	 * Cache shared by all instances; ldTVInit initializes it only for an online source, rooted at
	 * the data path plus a trailing slash.
	 */
	public static CacheSystem tvCache = new CacheSystem();
	
	/**
	 * Static default tolerance of 0.001. Deferred locates overwrite it with the caller's
	 * tolerance, and handlerParam and the two-argument isContain checks then use that value.
	 */
	private static  double defTolerance=0.001;
	
	/**
	 * Set by setImageType(String, boolean): true when the panorama was just attached and reloaded,
	 * so the caller has to defer its locate until the surface exists; false when the panorama was
	 * already attached, so it can locate at once.
	 */
	private boolean laterLocByLonLat=false;
	
	/**
	 * Bitmap held for the handlerParam code SHOW_LD_PANORAMA+2, which hands it to
	 * mLDPano.showBitmap.
	 */
	private Bitmap bm;
	
	/**
	 * Station-type code passed to getStationInfoExByLonLat when isContainDMI searches for DMI
	 * stations.
	 */
	private static int stationDMI = 2;

	/**
	 * Station-type code passed to getStationInfoExByLonLat when isContainmPanora searches for
	 * panorama stations.
	 */
	private static int stationPanora = 4;

	/**
	 * Device identifier built by getDeviveID and appended to the licence text in dispatchDraw.
	 */
	private String deviceId="";
	/**
	 * While false, dispatchDraw draws neither buttons nor child views and shows the licence text
	 * instead.
	 */
	private boolean licenseKeyIsPass=true;
	/**
	 * Upper limit on licence toasts; dispatchDraw counts it down, so with 3 only the first three
	 * draws show a toast.
	 */
	private int showLicMessagecount=3;
	/**
	 * Context given to the constructor, used to build the child views in ldTVInit.
	 */
	private Context mcontext;
	
	/**
	 * One deferred panorama command: run waits until the GL surface exists, then posts type as the
	 * message code and imageID as its payload to handlerParam. The fields are volatile because
	 * setInfo and onCreateComplete write them on the UI thread while the worker reads them.
	 */
	private class PanoraRunable implements Runnable
	{
		/**
		 * Message code for handlerParam; it starts at 0, which the handler treats as a plain
		 * coordinate refresh.
		 */
		private volatile int type=0;
		
		private volatile String imageID;
		
		/**
		 * Set only by onCreateComplete and never reset in this class, so once the surface exists
		 * every later worker posts at once.
		 */
		public volatile boolean bIsOnCreate=false;
		
		/**
		 * Changes only the code; imageID keeps its last value, which the coordinate and bitmap
		 * codes do not read.
		 */
		public void setInfo(int value)
		{
			type=value;
		}
		
		public void setInfo(int value,String imagID)
		{
			type=value;
			imageID=imagID;
		}

		@Override
		public void run() 
		{
			// Wait until the panorama surface has been created before posting to the UI handler
			while(!bIsOnCreate)
			{
				try {
					// Polls every 100 ms. An interrupt is printed and the loop keeps waiting, so
					// the thread ends only after the surface flag is set.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		    
			// The message is handled on the looper that handlerParam is bound to, so the mLDPano
			// calls run on that thread and not on this worker.
			Message msgEnd = new Message();
			msgEnd.what = type;
			msgEnd.obj=imageID;
			handlerParam.sendMessage(msgEnd);
		}
		
	}
	
	/**
	 * Both constructors store the context and compute deviceId at once, so the telephony and
	 * settings lookups run while the view is built.
	 */
	public TrueVision(Context context) 
	{
		super(context);
		mcontext=context;
		getDeviveID(mcontext);
	}

	public TrueVision(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mcontext=context;
		getDeviveID(mcontext);
	}
	public void setOnPanArrowClickLinstener(OnPanArrowClickLinstener listener)
	{
		mPanArrowClickLinstener=listener;
	}
	/**
	 * Only the online view has a no-image tip; for an offline source the call does nothing.
	 */
	public void setNoImgTip()
	{	
		if(mDataSource==DataTypeEnum.offLine_Type)
		{
			;
		}
		else if(mDataSource==DataTypeEnum.onLine_Type)
		{
			ldtvOnline.setNoImgTip();
		}
	}
	/**
	 * Only the online view can report the end of a station; offline and uninitialized sources
	 * always return false.
	 */
	public boolean isCurStationEnd()
	{
		if(mDataSource==DataTypeEnum.offLine_Type)
		{
			return false;
		}
		else if(mDataSource==DataTypeEnum.onLine_Type)
		{
			return ldtvOnline.isCurStationEnd();
		}
		return false;
	}
	/**
	 * Pauses the panorama whether or not it is attached, while onResume resumes it only when it is
	 * attached to this view.
	 */
	public void onPause()
	{
		if(mLDPano!=null)
		{
			mLDPano.onPause();
		}
	}
	/**
	 * Forwards the capture area to the panorama; when mLDPano is null nothing runs and the
	 * listener is not called.
	 */
	public void getPanoScreenShot(int x, int y, int w, int h, final PLSurfaceView.ScreenShotListener listener)
	{
		if(mLDPano!=null)
		{
			mLDPano.getPanoScreenShot(x, y, w, h, listener);
		}
	}
	public void onResume()
	{
		if(mLDPano!=null&&mLDPano.getParent()==this)
		{
			mLDPano.onResume();
		}
	}
	
	/**
	 * Acts only when the panorama is attached: it reloads the view and reattaches
	 * imageTouchListener. In panorama mode it then starts a deferred command with whatever code
	 * and image ID were last given to mPanoraRunable; otherwise it makes the DMI view active.
	 */
	private void reSetPanorama() throws TrueMapException 
	{
		if(mLDPano.getParent()==this)
		{
			mLDPano.reloadView();
			mLDPano.setOnTouchViewClick(imageTouchListener);
			if(mTrueVisionType==SHOW_LD_PANORAMA)
			{
				lDPanoramaVisble();
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				ldDMI_Visble();
			}
		}
	}
	
	/**
	 * Heading is the station's yaw plus the image's own yaw, read from the panorama or from the
	 * offline view; the online DMI view adds 0. The sum is not wrapped, so a station yaw of 350
	 * and an image yaw of 20 give 370.
	 */
	private float getCurYaw() throws TrueMapException
	{
		float carYaw=0;
		float imgYaw=0;
		carYaw=(float) (getCurrentStation().getYaw());
		
		if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			imgYaw=mLDPano.getCurYaw();
		}
		else if(mTrueVisionType==SHOW_TRUEVISION)
		{
			if(mDataSource==DataTypeEnum.offLine_Type)
			{
				imgYaw=(float) ldtvOffline.getCurrentYaw();
			}
			else if(mDataSource==DataTypeEnum.onLine_Type)
			{
				;
			}
		}
		
		return carYaw+imgYaw;
	}
	
	/**
	 * Clears the panorama's no-image state, then detaches the panorama and the offline view; both
	 * mLDPano and ldtvOffline must be non-null when the parent checks run.
	 */
	private void clearDMIAndPano()
	{
		if(mLDPano!=null)
		{
			mLDPano.clearNoImg();
		}
		
		if(mLDPano.getParent()==this)
		{
			removeView(mLDPano);
		}
		if(ldtvOffline.getParent()==this)
		{
			removeView(ldtvOffline);
		}
	}
	
	/**
	 * Attaches the DMI view for the current source if it is not attached yet, then detaches the
	 * panorama and records DMI mode, so after this call the DMI view is the visible child.
	 */
	private void ldDMI_Visble()
	{	
		if(mDataSource==DataTypeEnum.offLine_Type)
		{
			if(ldtvOffline.getParent()!=this)
			{
				addView(ldtvOffline);
			}
		}
		else if(mDataSource==DataTypeEnum.onLine_Type)
		{
			if(ldtvOnline.getParent()!=this)
			{
				addView(ldtvOnline);
			}
		}
		if(mLDPano!=null&&mLDPano.getParent()==this)
		{
			removeView(mLDPano);
		}

		mTrueVisionType=SHOW_TRUEVISION;
	}
	
	private boolean isPanoramaVisble()
	{
		if(mLDPano!=null&&mLDPano.getParent()==this)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Attaches the panorama, detaches the DMI view of the current source and records panorama
	 * mode.
	 */
	private void lDPanoramaVisble()
	{
		if(mLDPano==null)
		{
			addView(mLDPano);
		}
		else
		{
			{
				if(mLDPano.getParent()!=this)
				{
					addView(mLDPano);
					// Control buttons are redrawn only when the panorama has just been attached.
					controlBtnManager.drawToCanvas();
				}

				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					if(ldtvOffline.getParent()==this)
					{
						removeView(ldtvOffline);
					}

				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					if(ldtvOnline.getParent()==this)
					{
						removeView(ldtvOnline);
					}
				}

			mTrueVisionType=SHOW_LD_PANORAMA;
		}
		}
	}
	
	/**
	 * Releases the panorama entirely. Afterwards any method that uses mLDPano without a null check
	 * needs ldTVInit to run again first.
	 */
	private void ldTVClear()
	{
		if(mLDPano!=null)
		{
			mLDPano.clearAll();
			removeView(mLDPano);
			mLDPano=null;
		}
	}
	
	/**
	 * Order matters here. The panorama is created, registered with this view as its arrow and
	 * surface listener, attached and initialized with the data path before either source branch
	 * runs. Each branch then builds its DMI view, and its final ldDMI_Visble detaches the
	 * panorama, so the viewer always starts in DMI mode.
	 */
	public void ldTVInit(int thisDataSource,final String strDataBasePath) throws TrueMapException
	{
		mDataSource = thisDataSource;
		mLDPano=new LDPanorama(mcontext);
		mLDPano.setOnClkArrowListen(this);
		mLDPano.setGLSurfaceViewListener(this);
		addView(mLDPano);
		mLDPano.ldParamanoInit(strDataBasePath,mDataSource);
		
		if (mDataSource == DataTypeEnum.offLine_Type)
		{
			// For an offline source the configuration comes from files under strDataBasePath; when
			// it reports camera version 2, the list of image camera numbers is built from every
			// station camera.
			ConfigureUtils.dataVersion=2;
			ConfigureUtils.getConfigInfo(strDataBasePath);
			if(ConfigureUtils.cameraVersion==2)
			{
				ArrayList<StationCamera> stationCameras=LDViewManager.getAllCameraInfos(mDataSource);
				ConfigureUtils.cameraNos=LDViewManager.getVidImageNos(stationCameras);
			}
			// The data path is stored statically before the offline view is created and
			// initialized.
			GetLocalImage.mStrDataBasePath=strDataBasePath;
			ldtvOffline = new TrueVisionOffline(mcontext);
			addView(ldtvOffline);
			ldtvOffline.ldTVInit(strDataBasePath);
			ldDMI_Visble();
		} 
		else if (mDataSource == DataTypeEnum.onLine_Type) 
		{
			// For an online source the configuration is read from a resource bundled on the
			// classpath and not from the data path.
			InputStream inputStream=TrueVision.class.getResourceAsStream("/image/truemapconfig.xml");
			ConfigureUtils.getConfigInfo(inputStream);
			panoramaDataIO.setIOMode(0);
			ldtvOnline = new DMIOnline(mcontext);
			addView(ldtvOnline);
			ldtvOnline.ldTVInit(strDataBasePath);
			ldtvOnline.setTrueVisionListener(this);
			ldtvOnline.setOnClickPreNxtListener(this);
			ldDMI_Visble();
			// The cache root is the data path with a slash appended, so a path of "/sdcard/tv"
			// gives "/sdcard/tv/".
			StringBuilder sb  = new StringBuilder();
			sb.append(strDataBasePath);
			sb.append("/");
			tvCache.initialize(sb.toString());
		}
	}
	/**
	 * Clears the overlay buttons, then the offline image view.
	 */
	private void clearOffLineImg()
	{
		controlBtnManager.clearControlBtn();
		ldtvOffline.clear();
	}
	
	/**
	 * In DMI mode, the panorama type notifies the listener, attaches and reloads the panorama and
	 * defers a locate at currentCoord; any other type switches to the DMI view and is forwarded,
	 * with true for the offline view. In panorama mode, the panorama type locates at once if the
	 * panorama is attached and is deferred otherwise. Any other type notifies, switches to DMI,
	 * clears the panorama and then locates the same coordinate on the DMI view: "A" for the
	 * spliced type, "1" for the single DMI type, or an empty camera ID.
	 */
	private void setImageType(String ImageType) throws TrueMapException
	{
		if(mTrueVisionType==SHOW_TRUEVISION)
		{
			if(ImageType.equals(ImageTypeEnum.panorama_Type))
			{
				// In this overload both panorama and single-panorama types select MODE_360.
				GetInfoByCloud.mode=GetInfoByCloud.MODE_360;
			}
			else if(ImageType.equals(ImageTypeEnum.sinpanorama_Type))
			{
				GetInfoByCloud.mode=GetInfoByCloud.MODE_360;
			}
			if(ImageType.equals(ImageTypeEnum.panorama_Type))
			{
				if(imageStateListener!=null)
				{
					imageStateListener.imageTypeChanged(ImageTypeEnum.panorama_Type);
				}
				lDPanoramaVisble();
				mLDPano.reloadView();
				mPanoraRunable.setInfo(SHOW_LD_PANORAMA);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				ldDMI_Visble();
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.setImageType(ImageType,true);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.setImageType(ImageType);
				}
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			if(ImageType.equals(ImageTypeEnum.panorama_Type))
			{
				GetInfoByCloud.mode=GetInfoByCloud.MODE_360;
			}
			else if(ImageType.equals(ImageTypeEnum.sinpanorama_Type))
			{
				GetInfoByCloud.mode=GetInfoByCloud.MODE_360;
			}
			if(ImageType.equals(ImageTypeEnum.panorama_Type))
			{
				if(isPanoramaVisble())
				{
					double lat = currentCoord.getLat();
					double lon = currentCoord.getLon();
					mLDPano.locImgByLonlat(lon, lat, defTolerance, panorama_cameraID);
				}
				else
				{
					lDPanoramaVisble();
					mLDPano.reloadView();
					mPanoraRunable.setInfo(SHOW_LD_PANORAMA);
					mPanora = new Thread(mPanoraRunable);
					mPanora.start();
				}
			}
			else
			{
				if(imageStateListener!=null)
				{
					imageStateListener.imageTypeChanged(ImageType);
				}
				double lon = currentCoord.getLon();
				double lat = currentCoord.getLat();
				ldDMI_Visble();
				mLDPano.doClear();
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.setImageType(ImageType,false);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.setImageType(ImageType);
				}
				String cameraID="";
				if(ImageType.equals(ImageTypeEnum.splitJointDMI_Type))
				{
					cameraID=splitJoint_cameraID;
				}
				else if(ImageType.equals(ImageTypeEnum.oneDMI_Type))
				{
					cameraID="1";
				}
				
				try 
				{
					if(mDataSource==DataTypeEnum.offLine_Type)
					{
						ldtvOffline.locImgByLonlat(lon, lat, defTolerance,cameraID);
					}
					else if(mDataSource==DataTypeEnum.onLine_Type)
					{
						ldtvOnline.locImgByLonlat(lon, lat, defTolerance,cameraID);
					}
					ldtvGetCoord();
				}
				catch (TrueMapException e) 
				{
					// On notFindImage the coordinate is still read back from the DMI view before
					// the exception is rethrown; any other error is rethrown with currentCoord
					// unchanged. The same pattern recurs in each DMI locate below.
					if(e.getSign()==ExceptionEnum.notFindImage)
					{
						ldtvGetCoord();
						throw e;
					}
					else
					{
						throw e;
					}
				}
			}
		}
	}
	/**
	 * Switches the visible view for a requested type and sets GetInfoByCloud.mode: MODE_360 for
	 * panorama, MODE_SIN360 for a single panorama, and MODE_DMI when panorama mode changes to a
	 * DMI type. For both panorama types it also sets laterLocByLonLat, which every panorama locate
	 * checks right after calling this method. The listener is notified only when the call moves
	 * between DMI and panorama.
	 */
	private void setImageType(String ImageType,boolean islocLoction) throws TrueMapException
	{
		if(mTrueVisionType==SHOW_TRUEVISION)
		{
			if(ImageType.equals(ImageTypeEnum.panorama_Type))
			{
				GetInfoByCloud.mode=GetInfoByCloud.MODE_360;
				if(imageStateListener!=null)
				{
					imageStateListener.imageTypeChanged(ImageTypeEnum.panorama_Type);
				}
				if(mLDPano.getParent()!=this)
				{
					lDPanoramaVisble();
					mLDPano.reloadView();
					// The panorama was just attached and reloaded, so the caller must defer its
					// locate until the surface reports it is ready.
					laterLocByLonLat=true;
				}
				else
				{
					// The panorama is already attached, so the caller can locate directly.
					laterLocByLonLat=false;
				}
			}
			else if(ImageType.equals(ImageTypeEnum.sinpanorama_Type))
			{
				GetInfoByCloud.mode=GetInfoByCloud.MODE_SIN360;
				if(imageStateListener!=null)
				{
					imageStateListener.imageTypeChanged(ImageTypeEnum.sinpanorama_Type);
				}
				if(mLDPano.getParent()!=this)
				{
					lDPanoramaVisble();
					mLDPano.reloadView();
					laterLocByLonLat=true;
				}
				else
				{
					laterLocByLonLat=false;
				}
			}
			else
			{
				ldDMI_Visble();
				
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.setImageType(ImageType,false);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.setImageType(ImageType);
				}
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			if(ImageType.equals(ImageTypeEnum.panorama_Type))
			{
				GetInfoByCloud.mode=GetInfoByCloud.MODE_360;
				if(mLDPano.getParent()!=this)
				{
					lDPanoramaVisble();
					mLDPano.reloadView();
					laterLocByLonLat=true;
				}
				else
				{
					laterLocByLonLat=false;
				}
			}
			else if(ImageType.equals(ImageTypeEnum.sinpanorama_Type))
			{
				GetInfoByCloud.mode=GetInfoByCloud.MODE_SIN360;
				if(mLDPano.getParent()!=this)
				{
					lDPanoramaVisble();
					mLDPano.reloadView();
					laterLocByLonLat=true;
				}
				else
				{
					laterLocByLonLat=false;
				}
			}
			else
			{
				GetInfoByCloud.mode=GetInfoByCloud.MODE_DMI;
				if(imageStateListener!=null)
				{
					imageStateListener.imageTypeChanged(ImageType);
				}

				ldDMI_Visble();
				// The panorama's content is cleared only after the DMI view has become the active
				// child.
				mLDPano.doClear();
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.setImageType(ImageType,false);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.setImageType(ImageType);
				}
			}
		}
		else if(mTrueVisionType==SHOW_TRUEVISION)
		{
			if(mDataSource==DataTypeEnum.offLine_Type)
			{
				ldtvOffline.setImageType(ImageType,false);
			}
			else if(mDataSource==DataTypeEnum.onLine_Type)
			{
				ldtvOnline.setImageType(ImageType);
			}
		}
	}
	
	/**
	 * Chooses the view from the camera ID: "S" single panorama, "V" panorama, "A" spliced DMI, and
	 * any other ID a single DMI camera, passed through unchanged. For the panorama IDs a deferred
	 * request stores the coordinate and tolerance in the shared fields for handlerParam, while a
	 * direct request locates with the panorama camera ID and reads the coordinate back. For
	 * example, "S" with the panorama already attached sets MODE_SIN360 and then calls
	 * mLDPano.locImgByLonlat with "V".
	 */
	private void locImgByLonlat(double longitude, double latitude, double tolerance,String cameraID) throws TrueMapException
	{
		if(cameraID.equals(sinpanorama_cameraID))
		{
			setImageType(ImageTypeEnum.sinpanorama_Type,false);
			if(laterLocByLonLat)
			{
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				// defTolerance is static, so this tolerance also becomes the default for the
				// two-argument isContain checks.
				defTolerance=tolerance;
				mPanoraRunable.setInfo(SHOW_LD_PANORAMA);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, panorama_cameraID);
				mLDPanoGetCoord();
			}
		}
		else if(cameraID.equals(panorama_cameraID))
		{
			setImageType(ImageTypeEnum.panorama_Type,false);
			if(laterLocByLonLat)
			{
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance=tolerance;
				mPanoraRunable.setInfo(SHOW_LD_PANORAMA);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, panorama_cameraID);
				mLDPanoGetCoord();
			}
		}
		else if(cameraID.equals(splitJoint_cameraID))
		{
			setImageType(ImageTypeEnum.splitJointDMI_Type,false);
			try 
			{
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.locImgByLonlat(longitude, latitude,tolerance, cameraID);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.locImgByLonlat(longitude, latitude,tolerance, cameraID);
				}
				ldtvGetCoord();
			}
			catch (TrueMapException e) 
			{
				if(e.getSign()==ExceptionEnum.notFindImage)
				{
					ldtvGetCoord();
					throw e;
				}
				else
				{
					throw e;
				}
			}
		}
		else
		{
			// Any other ID, such as "1", switches to the single DMI type and reaches the DMI view
			// unchanged.
			setImageType(ImageTypeEnum.oneDMI_Type,false);
			try 
			{
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.locImgByLonlat(longitude, latitude,tolerance, cameraID);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.locImgByLonlat(longitude, latitude,tolerance, cameraID);
				}
				ldtvGetCoord();
			}
			catch (TrueMapException e) 
			{
				if(e.getSign()==ExceptionEnum.notFindImage)
				{
					ldtvGetCoord();
					throw e;
				}
				else
				{
					throw e;
				}
			}
		}
	}
	
	/**
	 * Takes currentCoord from the station of the DMI view for the current source, whatever the
	 * active view is.
	 */
	private void ldtvGetCoord() throws TrueMapException
	{
		if(mDataSource==DataTypeEnum.offLine_Type)
		{
			currentCoord=ldtvOffline.getCurrentStation().getCoord();
		}
		else if(mDataSource==DataTypeEnum.onLine_Type)
		{
			currentCoord=ldtvOnline.getCurrentStation().getCoord();
		}
	}
	
	/**
	 * Takes currentCoord from the panorama's current station.
	 */
	private void mLDPanoGetCoord() throws TrueMapException
	{
		currentCoord=mLDPano.getCurrentStation().getCoord();
	}
	
	/**
	 * In DMI mode the active DMI view searches by coordinate with no camera ID; in panorama mode
	 * the request always becomes a panorama locate, deferred or direct according to
	 * laterLocByLonLat.
	 */
	private void locImgByLonlat(double longitude, double latitude, double tolerance) throws TrueMapException
	{		
		if(mTrueVisionType==SHOW_TRUEVISION)
		{
			try 
			{
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.locImgByLonlat(longitude, latitude,tolerance);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.locImgByLonlat(longitude, latitude,tolerance);
				}
				ldtvGetCoord();
			}
			catch (TrueMapException e) 
			{
				if(e.getSign()==ExceptionEnum.notFindImage)
				{
					ldtvGetCoord();
					throw e;
				}
				else
				{
					throw e;
				}
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			setImageType(ImageTypeEnum.panorama_Type,false);
			if(laterLocByLonLat)
			{
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance=tolerance;
				mPanoraRunable.setInfo(SHOW_LD_PANORAMA);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, panorama_cameraID);
				mLDPanoGetCoord();
			}
		}
	}
	
	/**
	 * In DMI mode the offline view gets the yaw, while the online view gets an empty camera ID and
	 * no yaw. Panorama mode behaves as the three-argument overload does, without the yaw.
	 */
	private void locImgByLonlat(double longitude, double latitude, double tolerance,double yaw) throws TrueMapException
	{
		String cameraID="";
		if(mTrueVisionType==SHOW_TRUEVISION)
		{
			try 
			{
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.locImgByLonlat(longitude, latitude,tolerance,yaw);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.locImgByLonlat(longitude, latitude,tolerance,cameraID);
				}
				ldtvGetCoord();
			}
			catch (TrueMapException e) 
			{
				if(e.getSign()==ExceptionEnum.notFindImage)
				{
					ldtvGetCoord();
					throw e;
				}
				else
				{
					throw e;
				}
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			setImageType(ImageTypeEnum.panorama_Type,false);
			if(laterLocByLonLat)
			{
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance=tolerance;
				mPanoraRunable.setInfo(SHOW_LD_PANORAMA);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, panorama_cameraID);
				mLDPanoGetCoord();
			}
		}
	}
	/**
	 * Works like the camera-ID overload but also passes the yaw to the offline view. It has no
	 * single-panorama branch, so "S" reaches the last branch and is handled as a single DMI camera
	 * ID.
	 */
	private void locImgByLonlat(double longitude, double latitude, double tolerance,String cameraID,double yaw) throws TrueMapException
	{	
		if(cameraID.equals(panorama_cameraID))
		{
			setImageType(ImageTypeEnum.panorama_Type,false);
			if(laterLocByLonLat)
			{
				currentCoord.setLon(longitude);
				currentCoord.setLat(latitude);
				defTolerance=tolerance;
				mPanoraRunable.setInfo(SHOW_LD_PANORAMA);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				mLDPano.locImgByLonlat(longitude, latitude, tolerance, panorama_cameraID);
				mLDPanoGetCoord();
			}
		}
		else if(cameraID.equals(splitJoint_cameraID))
		{
			setImageType(ImageTypeEnum.splitJointDMI_Type,false);
			try 
			{
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.locImgByLonlat(longitude, latitude,tolerance,cameraID,yaw);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.locImgByLonlat(longitude, latitude,tolerance,cameraID);
				}
				ldtvGetCoord();
			}
			catch (TrueMapException e) 
			{
				if(e.getSign()==ExceptionEnum.notFindImage)
				{
					ldtvGetCoord();
					throw e;
				}
				else
				{
					throw e;
				}
			}
		}
		else
		{
			setImageType(ImageTypeEnum.oneDMI_Type,false);
			try 
			{
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.locImgByLonlat(longitude, latitude,tolerance,cameraID,yaw);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.locImgByLonlat(longitude, latitude,tolerance,cameraID);
				}
				ldtvGetCoord();
			}
			catch (TrueMapException e) 
			{
				if(e.getSign()==ExceptionEnum.notFindImage)
				{
					ldtvGetCoord();
					throw e;
				}
				else
				{
					throw e;
				}
			}
		}
	}
	/**
	 * Surface-ready callback from the panorama renderer. Setting the flag releases every waiting
	 * PanoraRunable thread, and because they share one runnable each of them posts the latest code
	 * and image ID.
	 */
	@Override
	public void onCreateComplete() 
	{
		mPanoraRunable.bIsOnCreate=true;
	}
	
	/**
	 * Locates a single panorama by image ID with code SHOW_LD_PANORAMA+3 when deferred, or at once
	 * when the panorama was already attached; unlike the other panorama locates it does not read
	 * the coordinate back here.
	 */
	private void locSPImgByImgID(String imageID) throws TrueMapException
	{
		setImageType(ImageTypeEnum.panorama_Type,false);
		if(laterLocByLonLat)
		{
			mPanoraRunable.setInfo(SHOW_LD_PANORAMA+3,imageID);
			mPanora = new Thread(mPanoraRunable);
			mPanora.start();
		}
		else
		{
			mLDPano.locSPImgByImgID(imageID);
		}
	}
	
	/**
	 * Forwards the flag only while a panorama exists; before ldTVInit or after ldTVClear the value
	 * is dropped.
	 */
	private void setIsSinglePanorama(boolean value)
	{
		if(mLDPano!=null)
		{
			mLDPano.setIsSinglePanorama(value);
		}
	}
	
	/**
	 * The camera ID is looked up from the image ID first. An "S" image has its ID rewritten into
	 * the panorama form and is shown as a single panorama; a "V" image is shown as a panorama with
	 * its ID unchanged; any other image goes to the DMI view as a single DMI.
	 */
	private void locImgByImgID(String imageID) throws TrueMapException
	{
		String cameraID=getCameraIDByImageID(imageID);
		if(cameraID.equals(sinpanorama_cameraID))
		{
			String useImageID=setCameraIdByImageId(imageID);
			setImageType(ImageTypeEnum.sinpanorama_Type,false);
			if(laterLocByLonLat)
			{
				mPanoraRunable.setInfo(SHOW_LD_PANORAMA+1,useImageID);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				mLDPano.locImgByImgID(useImageID);
				mLDPanoGetCoord();
			}
		}
		else if(cameraID.equals(panorama_cameraID))
		{
			setImageType(ImageTypeEnum.panorama_Type,false);
			if(laterLocByLonLat)
			{
				mPanoraRunable.setInfo(SHOW_LD_PANORAMA+1,imageID);
				mPanora = new Thread(mPanoraRunable);
				mPanora.start();
			}
			else
			{
				mLDPano.locImgByImgID(imageID);
				mLDPanoGetCoord();
			}
		}
		else
		{
			try 
			{
				setImageType(ImageTypeEnum.oneDMI_Type,false);
				if(mDataSource==DataTypeEnum.offLine_Type)
				{
					ldtvOffline.locImgByImgID(imageID);
				}
				else if(mDataSource==DataTypeEnum.onLine_Type)
				{
					ldtvOnline.locImgByImgID(imageID);
				}				
				ldtvGetCoord();
			}
			catch (TrueMapException e) 
			{
				if(e.getSign()==ExceptionEnum.notFindImage)
				{
					ldtvGetCoord();
					throw e;
				}
				else
				{
					throw e;
				}
			}
		}
	}

	/**
	 * A station-ID request always switches to the single DMI type before the active DMI view
	 * locates the station.
	 */
	private void locImgBystationID(String stationID) throws TrueMapException
	{
		try 
		{
			setImageType(ImageTypeEnum.oneDMI_Type,false);
			if(mDataSource==DataTypeEnum.offLine_Type)
			{
				ldtvOffline.locImgBystationID(stationID);
			}
			else if(mDataSource==DataTypeEnum.onLine_Type)
			{
				ldtvOnline.locImgBystationID(stationID);
			}
			ldtvGetCoord();
		} 
		catch (TrueMapException e) 
		{
			if(e.getSign()==ExceptionEnum.notFindImage)
			{
				ldtvGetCoord();
				throw e;
			}
			else
			{
				throw e;
			}
		}
	}
	
    /**
     * The bitmap is stored in bm and shown on the panorama once its surface is ready, and only in
     * panorama mode; in DMI mode the inner check cannot match, so nothing is shown.
     */
    private void showBitmap(Bitmap bitmap) throws TrueMapException
    {
    	if(mTrueVisionType==SHOW_TRUEVISION)
		{
    		if(mTrueVisionType==SHOW_LD_PANORAMA)
    		{
    			bm=bitmap;
    			mPanoraRunable.setInfo(SHOW_LD_PANORAMA+2,null);
    			mPanora = new Thread(mPanoraRunable);
    			mPanora.start();
    		}
		}
    	else if(mTrueVisionType==SHOW_LD_PANORAMA)
    	{
    		bm=bitmap;
			mPanoraRunable.setInfo(SHOW_LD_PANORAMA+2,null);
			mPanora = new Thread(mPanoraRunable);
			mPanora.start();
    	}
    }

	
	/**
	 * Forwards the listener to each child that exists and to the buttons, and keeps it for
	 * reSetPanorama. Child views created later by ldTVInit do not receive it, so this must be
	 * called after initialization.
	 */
	public void setOnTouchViewClick(ImageTouchListener touchListener)
	{
		if(ldtvOffline!=null)
		{
			ldtvOffline.setOnTouchViewClick(touchListener);
		}
		
		if(mLDPano!=null)
		{
			mLDPano.setOnTouchViewClick(touchListener);
		}
		
		if (ldtvOnline != null)
		{
			ldtvOnline.setOnTouchViewClick(touchListener);
		}
		
		if(controlBtnManager!=null)
		{
			controlBtnManager.setOnTouchViewClick(touchListener);
		}

		imageTouchListener=touchListener;

	}
	
	/**
	 * mLDPano receives the state listener through its setOnTouchViewClick overload.
	 */
	public void setOnStateChanged(ImageStateListener imageStateListener)
	{
		this.imageStateListener=imageStateListener;
		if(ldtvOffline!=null)
		{
			ldtvOffline.setStateChangeClick(imageStateListener);
		}
		
		if(mLDPano!=null)
		{
			mLDPano.setOnTouchViewClick(imageStateListener);
		}
		
		if (ldtvOnline != null) 
		{
			ldtvOnline.setOnStateChanged(imageStateListener);
		}
	}
		
	/**
	 * The listener is not stored here and is not passed to the offline view.
	 */
	public void setOnGetImage(ImageGetListener imageGetListener)
	{
		if(mLDPano!=null)
		{
			mLDPano.setOnGetImage(imageGetListener);
		}
				
		if (ldtvOnline != null) 
		{
			ldtvOnline.setOnGetImage(imageGetListener);
		}
	}
	
	public void setOnMutiTouchEnable(boolean isEnable)
	{
		if (ldtvOnline != null) 
		{
			ldtvOnline.setOnMutiTouchEnable(isEnable);
		}
		
		if (ldtvOffline != null) 
		{
			ldtvOffline.setOnMutiTouchEnable(isEnable);
		}
	}
	

	/**
	 * Returns the station from the active view; it stays null when neither mode nor source
	 * matches.
	 */
	private StationInfo getCurrentStation() throws TrueMapException
	{
		StationInfo stationInfo = null;

		if (mTrueVisionType == SHOW_TRUEVISION) 
		{
			if (mDataSource == DataTypeEnum.offLine_Type) 
			{
				stationInfo = ldtvOffline.getCurrentStation();
			} 
			else if (mDataSource == DataTypeEnum.onLine_Type) 
			{
				stationInfo = ldtvOnline.getCurrentStation();
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			stationInfo=mLDPano.getCurrentStation();
		}

		return stationInfo;
	}
	
	private StationInfo getCurrentStationJuction() throws TrueMapException
	{
		StationInfo stationInfo = null;
		
		if (mTrueVisionType == SHOW_TRUEVISION) 
		{
			if (mDataSource == DataTypeEnum.offLine_Type) 
			{
				stationInfo = ldtvOffline.getCurrentStationJuction();
			} 
			else if (mDataSource == DataTypeEnum.onLine_Type) 
			{
				stationInfo = ldtvOnline.getCurrentStationJuction();
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			stationInfo=mLDPano.getCurrentStationJuction();
		}
		
		return stationInfo;
	}

	/**
	 * Returns an empty string when no view matches.
	 */
	private String getImageID() throws TrueMapException 
	{
		String imageID = "";
		if (mTrueVisionType == SHOW_TRUEVISION) 
		{
			if (mDataSource == DataTypeEnum.offLine_Type) 
			{
				imageID = ldtvOffline.getImageID();
			} 
			else if (mDataSource == DataTypeEnum.onLine_Type) 
			{
				imageID = ldtvOnline.getImageID();
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			imageID=mLDPano.getImageID();
		}

		return imageID;
	}
	
	private String getCameraID()
	{
		String cameraID="";
		if (mTrueVisionType == SHOW_TRUEVISION) 
		{
			if (mDataSource == DataTypeEnum.offLine_Type) 
			{
				cameraID = ldtvOffline.getCameraID();
			}
			else if (mDataSource == DataTypeEnum.onLine_Type)
			{
				cameraID = ldtvOnline.getCameraID();
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			cameraID=mLDPano.cameraID();
		}
		
		return cameraID;
	}

	/**
	 * Panorama mode always reports panorama_Type, including while a single panorama is shown.
	 */
	private String getImageType() throws TrueMapException
	{
		String imageType = null;

		if (mTrueVisionType == SHOW_TRUEVISION) 
		{
			if (mDataSource == DataTypeEnum.offLine_Type) 
			{
				imageType = ldtvOffline.getImageType();
			} 
			else if (mDataSource == DataTypeEnum.onLine_Type) 
			{
				imageType = ldtvOnline.getImageType();
			}
		}
		else if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			imageType=ImageTypeEnum.panorama_Type;
		}

		return imageType;
	}

	/**
	 * Steps the DMI view of the current source whatever the active view is, then takes
	 * currentCoord from that view.
	 */
	private void findPreImage() throws TrueMapException 
	{
		if (mDataSource == DataTypeEnum.offLine_Type) 
		{
			ldtvOffline.findPreImage();
		} 
		else if (mDataSource == DataTypeEnum.onLine_Type) 
		{
			ldtvOnline.findPreImage();
		}
		ldtvGetCoord();
	}

	private void findNextImage() throws TrueMapException
	{
		if (mDataSource == DataTypeEnum.offLine_Type) 
		{
			ldtvOffline.findNextImage();
		}
		else if (mDataSource == DataTypeEnum.onLine_Type)
		{
			ldtvOnline.findNextImage();
		}
		ldtvGetCoord();
	}

	/**
	 * Left and right turns do not refresh currentCoord.
	 */
	private void leftImage() throws TrueMapException
	{
		if (mDataSource == DataTypeEnum.offLine_Type) 
		{
			ldtvOffline.leftImage();
		} 
		else if (mDataSource == DataTypeEnum.onLine_Type) 
		{
			ldtvOnline.leftImage();
		}
	}

	private void rightImage() throws TrueMapException 
	{
		if (mDataSource == DataTypeEnum.offLine_Type) 
		{
			ldtvOffline.rightImage();
		}
		else if (mDataSource == DataTypeEnum.onLine_Type) 
		{
			ldtvOnline.rightImage();
		}
	}
	
	/**
	 * Only the offline view answers; an online source always returns false.
	 */
	private boolean isHaveOneDMI() throws TrueMapException 
	{
		boolean isHaveOneDMI = false;

		if (mDataSource == DataTypeEnum.offLine_Type) 
		{
			isHaveOneDMI = ldtvOffline.isHaveOneDMI();
		} 

		return isHaveOneDMI;
	}
	
	private boolean isHaveJointDMI() throws TrueMapException 
	{
		boolean isHaveJointDMI = false;

		if (mDataSource == DataTypeEnum.offLine_Type) 
		{
			isHaveJointDMI = ldtvOffline.isHaveJointDMI();
		} 

		return isHaveJointDMI;
	}
	
	/**
	 * Replaces the manager used by dispatchDraw and the control setters below.
	 */
	public void setControlBtnManager(ControlBtnManager controlBtnManager) 
	{
		this.controlBtnManager = controlBtnManager;
	}

	public void setControlShowMode(String controlTag, int showMode)
	{
		controlBtnManager.setControlShowMode(controlTag, showMode);
	}
	
	public void setControlBm(String controlTag, Bitmap bm)
	{
		controlBtnManager.setControlBm(controlTag, bm);
	}
	
	public int getControlShowMode(String controlTag)
	{
		return controlBtnManager.getControlShowMode(controlTag);
	}
	
	public void setControlBtnLayOut(String controlTag, double xScale,double yScale,int width,int height,int offsetX,int offsetY)
	{
		controlBtnManager.setLayOut(controlTag, xScale, yScale, width, height, offsetX, offsetY);
	}
	
	/**
	 * The u-turn runs on the DMI view of the current source and does not refresh currentCoord.
	 */
	public void uTurn() throws TrueMapException 
	{
		if (mDataSource == DataTypeEnum.offLine_Type) 
		{
			ldtvOffline.uTurn();
		} 
		else if (mDataSource == DataTypeEnum.onLine_Type)
		{
			ldtvOnline.uTurn();
		}
	}

	/**
	 * The online view zooms by its scale methods; the offline view and the panorama use their own
	 * zoomIn.
	 */
	private void zoomIn() throws TrueMapException
	{
		if (mTrueVisionType == SHOW_TRUEVISION)
		{
			if (mDataSource == DataTypeEnum.offLine_Type)
			{
				ldtvOffline.zoomIn();
			}
			else if (mDataSource == DataTypeEnum.onLine_Type) 
			{
				ldtvOnline.zoomScaleIn();
			}
		}
		else if (mTrueVisionType == SHOW_LD_PANORAMA) 
		{
			mLDPano.zoomIn();
		}
	}

	private void zoomOut() throws TrueMapException 
	{
		if (mTrueVisionType == SHOW_TRUEVISION) 
		{
			if (mDataSource == DataTypeEnum.offLine_Type) 
			{
				ldtvOffline.zoomOut();
			}
			else if (mDataSource == DataTypeEnum.onLine_Type) 
			{
				ldtvOnline.zoomScaleOut();
			}
		}
		else if (mTrueVisionType == SHOW_LD_PANORAMA)
		{
			mLDPano.zoomOut();
		}
	}
	
	/**
	 * Online only; ldtvOnline must have been created by ldTVInit.
	 */
	private void zoomScaleIn()
	{
		ldtvOnline.zoomScaleIn();
	}
	
	private void zoomScaleOut()
	{
		ldtvOnline.zoomScaleOut();
	}
	
	/**
	 * Returns 0 when no view matches the current mode and source.
	 */
	private float getCurZoomScale() 
	{
		float zoomScale=0;
		
		if(mTrueVisionType==SHOW_LD_PANORAMA)
		{
			zoomScale=mLDPano.getCurZoomScale();
		}
		else if(mTrueVisionType==SHOW_TRUEVISION)
		{
			if(mDataSource==DataTypeEnum.offLine_Type)
			{
				zoomScale=(float) ldtvOffline.getCurZoomScale();
			}
			else if(mDataSource==DataTypeEnum.onLine_Type)
			{
				zoomScale=(float) ldtvOnline.getCurZoomScale();
			}
		}
		
		return zoomScale;
	}
	
	/**
	 * Markers are added only while the DMI view is active; in panorama mode the call does nothing.
	 */
	private void addMarker(String markerID, String markerText, String imageID,double imageXScale,double imageYScale,String symbolGuid) throws TrueMapException
	{
		if(mTrueVisionType==SHOW_TRUEVISION)
		{
			ldtvOffline.addMarker(markerID, markerText, imageID,imageXScale,imageYScale,symbolGuid);
		}
	}
	private void addMarkerBySymbolName(String markerID, String markerText, String imageID,double imageXScale,double imageYScale,String symbolName,String Pngpath) throws TrueMapException
	{
		if(mTrueVisionType==SHOW_TRUEVISION)
		{
			ldtvOffline.addMarkerBySymbolName(markerID, markerText, imageID,imageXScale,imageYScale,symbolName,Pngpath);
		}
	}
	
	/**
	 * Highlighting works only for an offline source in DMI mode.
	 */
	private void lightMarker(String guid) throws TrueMapException
	{
		if(mTrueVisionType==SHOW_TRUEVISION)
		{
			if(mDataSource==DataTypeEnum.offLine_Type)
			{
				ldtvOffline.lightMarker(guid);
			}
		}
	}

	/**
	 * Only the online view takes a zoom level; the offline branch is empty.
	 */
	private void setImageZoom(int zoom) throws TrueMapException
	{
		if(mTrueVisionType==SHOW_TRUEVISION)
		{
			if(mDataSource == DataTypeEnum.offLine_Type)
			{
			}
			else if(mDataSource == DataTypeEnum.onLine_Type)
			{
				ldtvOnline.setImageZoom(zoom);
			}
		}
	}

	/**
	 * The source decides which view answers, not the active mode.
	 */
	private boolean isHaveImage() 
	{
		boolean isHava = false;

		if (mDataSource == DataTypeEnum.offLine_Type) 
		{
			isHava = ldtvOffline.isHaveImage();
		} else if (mDataSource == DataTypeEnum.onLine_Type) 
		{
			isHava = ldtvOnline.isHaveImage();
		}

		return isHava;
	}
	
	
	/**
	 * Builds a UUID from the hash codes of the ANDROID_ID string (high half) and the telephony
	 * device ID (low half). Concatenating with "" turns a null into "null", so a missing value
	 * still hashes; each int hash is sign-extended into its long half.
	 */
	private void getDeviveID(Context context)
	{
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, androidId;
		tmDevice = "" + tm.getDeviceId();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(), tmDevice.hashCode());
		deviceId = deviceUuid.toString();
	}
	
	/**
	 * Without a valid licence nothing is drawn: a toast shows while showLicMessagecount is above
	 * zero, and the text is saved on every draw pass. With a licence the buttons are drawn first
	 * and then the child views.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) 
	{
		if(licenseKeyIsPass==false)
		{
			String showText=ConfigureUtils.toastText+deviceId;
			if(showLicMessagecount>0)
			{
				Toast.makeText(getContext(), showText, Toast.LENGTH_LONG).show();
				showLicMessagecount--;
			}

			FileManager.saveText(showText);
			
		}
		else
		{
			controlBtnManager.drawToCanvas();
			super.dispatchDraw(canvas);
		}
	}
	
	
	/**
	 * Static lookup; it uses the source set by the most recent ldTVInit.
	 */
	public static Bitmap getBmByImageID(String imageID) throws TrueMapException
	{
		Bitmap bm = LDViewManager.searchImagebyid(imageID, mDataSource);
		
		return bm;
	}

	/**
	 * Each getStationByCoord overload asks LDViewManager for the StationInfoEx at the coordinate
	 * within the tolerance, narrowed by yaw or station type where given, and converts it to a
	 * StationInfo.
	 */
	private static StationInfo getStationByCoord(double longitude, double latitude,
			double tolerance)
			throws TrueMapException 
	{
		return LDViewManager.getStationByStationEx(LDViewManager.
				getStationInfoExByLonLat(longitude, latitude, tolerance, mDataSource));
	}
	
	private static StationInfo getStationByCoord(double longitude, double latitude,
			double tolerance,int stationType)
			throws TrueMapException 
	{
		return LDViewManager.getStationByStationEx(LDViewManager.
				getStationInfoExByLonLat(longitude, latitude, tolerance, stationType,mDataSource));
	}
	
	private static StationInfo getStationByCoord(double longitude, double latitude,
			double tolerance, double yaw, int stationType)
			throws TrueMapException 
	{
		return LDViewManager.getStationByStationEx(LDViewManager.
				getStationInfoExByLonLat(longitude, latitude, tolerance, yaw,stationType,mDataSource));
	}

	private static StationInfo getStationByCoord(double longitude, double latitude,
			double tolerance, double yaw) throws TrueMapException 
	{
		return LDViewManager.getStationByStationEx(LDViewManager.
					getStationInfoExByLonLat(longitude, latitude, tolerance, yaw,mDataSource));
	}
	
	
	private static StationInfo getStationByID(String stationId)
			throws TrueMapException
	{
		return LDViewManager.getStationByStationEx(LDViewManager.getStationInfoExByStationId(stationId, mDataSource));
	}

	
	
	/**
	 * The list created first is replaced by the LDViewManager result.
	 */
	private static ArrayList<Integer> IsExistStationsByCoords(
			ArrayList<Coord> coords, double tolerance, int type)
			throws TrueMapException 
	{
		ArrayList<Integer> result=new ArrayList<Integer>();
		result=LDViewManager.IsExistStationsByCoords(coords, tolerance, type, mDataSource);
		return result;
	}

	/**
	 * Finds the StationInfoEx entries for the coordinates and converts the list to StationInfo
	 * entries.
	 */
	private static ArrayList<StationInfo> getStationsByCoords(
			ArrayList<Coord> coords, double tolerance, int type)
			throws TrueMapException
	{
		ArrayList<StationInfo> result=new ArrayList<StationInfo>();
		ArrayList<StationInfoEx> resultEx=LDViewManager.getStationsByCoords(coords, tolerance, type, mDataSource);;
		result=LDViewManager.getStationInfoListByExList(resultEx,mDataSource);
		return result;
	}
	
	private static ArrayList<StationInfo> getStationsByOneCoords(Coord coords,
			double tolerance, int count,int type)
			throws TrueMapException
	{
		ArrayList<StationInfo> result=new ArrayList<StationInfo>();
		// LDViewManager takes type before count, the reverse of this method's parameters.
		ArrayList<StationInfoEx> resultEx=LDViewManager.getStationsByOneCoords(coords, tolerance,type,count, mDataSource);;
		result=LDViewManager.getStationInfoListByExList(resultEx,mDataSource);
		return result;
	}
	
	private static StationInfo getStationNeighbor( String stationID, int distance)
			throws TrueMapException
	{
		return LDViewManager.getStationByStationEx(
				LDViewManager.getStationNeighbor(stationID, distance, mDataSource));
	}
	
	/**
	 * Returns the station sequence as StationInfo entries, using the source of the last ldTVInit.
	 */
	public static ArrayList<StationInfo> getStationSequence(String stationID,
			int distance) throws TrueMapException
	{
		ArrayList<StationInfoEx> stationExListInfo = LDViewManager
				.getStationSequence(stationID, distance,
						mDataSource);
		ArrayList<StationInfo> stationListInfo = LDViewManager
				.getStationInfoListByExList(stationExListInfo, mDataSource);

		return stationListInfo;
	}
	
	
	private static ArrayList<StationInfo> getStationSameDirection(String stationID)
			throws TrueMapException 
	{
		ArrayList<StationInfoEx> stationExListInfo = LDViewManager
				.getStationSameDirection(stationID, mDataSource);
		ArrayList<StationInfo> stationListInfo = LDViewManager
				.getStationInfoListByExList(stationExListInfo, mDataSource);

		return stationListInfo;
	}
	
	private static ArrayList<StationInfo> getStationOppositeDirection(String stationID)
			throws TrueMapException 
	{
		ArrayList<StationInfoEx> stationExListInfo = LDViewManager
				.getStationOppositeDirection(stationID, mDataSource);
		ArrayList<StationInfo> stationListInfo = LDViewManager
				.getStationInfoListByExList(stationExListInfo, mDataSource);

		return stationListInfo;
	}

	private static ArrayList<StationInfo> getStationJoints(String stationID, int direction) 
			throws TrueMapException 
	{
		ArrayList<StationInfoEx> stationExListInfo = LDViewManager
				.getStationJoints(stationID, direction, mDataSource);
		ArrayList<StationInfo> stationListInfo = LDViewManager
				.getStationInfoListByExList(stationExListInfo, mDataSource);

		return stationListInfo;
	}
	
	/**
	 * True only when a panorama station with a non-null ID is found; a TrueMapException from the
	 * lookup is swallowed and gives false.
	 */
	private static boolean isContainmPanora(double lon, double lat,double tolerance) 
	{
		StationInfoEx stationExInfo;

		try 
		{
			stationExInfo = LDViewManager.getStationInfoExByLonLat(lon, lat,
					tolerance, stationPanora, mDataSource);

			if (stationExInfo != null && stationExInfo.getStationId() != null) 
			{
				return true;
			} 
			else
			{
				return false;
			}
		} 
		catch (TrueMapException e)
		{
		}

		return false;
	}
	
	private static boolean isContainDMI(double lon, double lat, double tolerance) 
	{
		StationInfoEx stationExInfo;

		try 
		{
			stationExInfo = LDViewManager.getStationInfoExByLonLat(lon, lat,
					tolerance, stationDMI, mDataSource);

			if (stationExInfo != null && stationExInfo.getStationId() != null) 
			{
				return true;
			} 
			else 
			{
				return false;
			}
		} 
		catch (TrueMapException e) 
		{
		}

		return false;
	}
	/**
	 * Uses defTolerance, which changes each time a deferred panorama locate stores a caller's
	 * tolerance.
	 */
	private static boolean isContainmPanora(double lon, double lat) 
	{
		StationInfoEx stationExInfo;

		try 
		{
			stationExInfo = LDViewManager.getStationInfoExByLonLat(lon, lat,
					defTolerance, stationPanora, mDataSource);

			if (stationExInfo != null && stationExInfo.getStationId() != null) 
			{
				return true;
			} 
			else
			{
				return false;
			}
		} 
		catch (TrueMapException e)
		{
		}

		return false;
	}
	
	private static boolean isContainDMI(double lon, double lat) 
	{
		StationInfoEx stationExInfo;

		try 
		{
			stationExInfo = LDViewManager.getStationInfoExByLonLat(lon, lat,
					defTolerance, stationDMI, mDataSource);

			if (stationExInfo != null && stationExInfo.getStationId() != null) 
			{
				return true;
			} 
			else 
			{
				return false;
			}
		} 
		catch (TrueMapException e) 
		{
		}

		return false;
	}
	
	private static String getCameraIDByImageID(String imageId) throws TrueMapException
	{
		String cameraID=LDViewManager.getCameraIDByImageID(imageId);
		
		return cameraID;
	}
	/**
	 * Splits the ID on dashes, replaces the second part with "V" and joins the first three parts
	 * without dashes, so "12-S-3" becomes "12V3". The ID needs at least three parts, and any part
	 * after the third is dropped.
	 */
	private static String setCameraIdByImageId(String vid)
	{
		String []s = vid.split("-");
		s[1] = "V";
		return s[0]+s[1]+s[2];
	}
	private static String getImgIDByStationID(String stationId,String cameraID)
			throws TrueMapException 
	{
		String imageId=LDViewManager.getImageIDByStationID(stationId,cameraID);
				
		return imageId;
	}

	private static String getStationIDByImageID(String imageID) throws TrueMapException
	{
		return LDViewManager.getStationIDByImageID(imageID);
	}
	

	/**
	 * Stores the marker and returns the GUID that LDViewManager assigns to it.
	 */
	private static String addMarkerToDb(String text, String imageID,
			double imageXScale, double imageYScale, String symbolGuid)
			throws TrueMapException 
	{
		String markerGuid=LDViewManager.addMarkerToDb(text, imageID, imageXScale, imageYScale, symbolGuid,mDataSource);
		
		return markerGuid;
	}
	
	
	private static boolean addMarkerAttribute(String markerGuid,String key, String value) throws TrueMapException 
	{
		return LDViewManager.addMarkerAttribute(markerGuid,key, value, mDataSource);
	}
		
	private static boolean addMarkerAttribute(String markerGuid, String[] key,String[] value) throws TrueMapException 
	{
		return LDViewManager.addMarkerAttribute(markerGuid, key, value, mDataSource);
	}
	
	private static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException
	{
		return LDViewManager.getMarkerAttributeKeys();
	}

	
	private static ArrayList<MarkerInfo> searchMarkersByImageID(String imageID) throws TrueMapException 
	{
		ArrayList<MarkerInfo>markers=LDViewManager.searchMarkersByImageID(imageID, mDataSource);
		return markers;
	}
	
	/**
	 * The MarkerInfo created first is replaced by the LDViewManager result.
	 */
	private static MarkerInfo searchMarkerByMarkerGuid(String markerGuid)
			throws TrueMapException
	{
		MarkerInfo marker=new MarkerInfo();
		marker=LDViewManager.searchMarkerByMarkerGuid(markerGuid,mDataSource);
		
		return marker;
	}

	private static boolean deleteMarkerFromDb(String markerGuid) throws TrueMapException 
	{
		return LDViewManager.deleteMarkerFromDb(markerGuid, mDataSource);
	}
	
	private static boolean deleteMarkerByImageFromDb(String imageId) throws TrueMapException 
	{
		return LDViewManager.deleteMarkerByImageFromDb(imageId,mDataSource);
	}
	
	
	private static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid)
			throws TrueMapException 
	{
		return LDViewManager.getMarkerAttribute(markerGuid,mDataSource);
	}
	
	private static String[] getSymbolGuids() throws TrueMapException
	{
		String[] symbolGuids=null;
		symbolGuids=LDViewManager.getSymbolGuids(mDataSource);
		return symbolGuids;
	}
	
	private static String[] getSymbolNameAndTags() throws TrueMapException
	{
		String[] symbolTags=null;
		symbolTags=LDViewManager.getSymbolNameAndTags(mDataSource);
		return symbolTags;
	}

	private static String getSymbolGuid(String tag, String symbolName) throws TrueMapException
	{
		String symbolGuid=null;
		symbolGuid=LDViewManager.getSymbolGuid(tag, symbolName, mDataSource);

		return symbolGuid;
	}

	
	
	private static boolean addMarkerSymbol(String guid, String symbolName, String tag, Bitmap symbolBm) throws TrueMapException
	{
		return LDViewManager.addMarkerSymbol(guid, symbolName, tag, symbolBm, mDataSource);
	}
	
	private static String getImageIDByAttribute(String key, String value)
			throws TrueMapException
	{
		String imageId=null;
		
		imageId=LDViewManager.getImageIDByAttribute(key, value, mDataSource);
		
		return imageId;
	}

	/**
	 * Searches markers within the radius of the centre, limited to the given marker names.
	 */
	private static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon,double centerLat,double raidus,String[] markerNames) throws TrueMapException
	{
		ArrayList<MarkerForAR>markerForARList=LDViewManager.searchMarkerByCircleEx(centerLon, centerLat, raidus, markerNames, mDataSource);
		
		return markerForARList;
	}
	
	private static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, double centerLat,
			double raidus) throws TrueMapException 
	{
		ArrayList<MarkerForAR>markerForARList=LDViewManager.searchMarkerByCircleEx(centerLon, centerLat, raidus, mDataSource);
		
		return markerForARList;
	}

	private static ArrayList<String> getAttributeLikeList(String key, String value) throws TrueMapException
	{
		ArrayList<String>value_key_List=LDViewManager.getAttributeLikeList(key, value, mDataSource);
		
		return value_key_List;
	}

	private static StationCamera getCameraInfoByImageID(String imageId) throws TrueMapException
	{
		StationCamera stationCamera=LDViewManager.getCameraInfoByImageID(imageId, mDataSource);
		return stationCamera;
	}

	private static String getMatchImageID(String imageId) throws TrueMapException
	{
		String matchImageId=LDViewManager.getMatchImageID(imageId, mDataSource);
		return matchImageId;
	}
	
	/**
	 * Passes both image IDs and both point pairs to LDViewManager, which computes the resulting
	 * coordinate.
	 */
	private static Coord getResultMesurePoint(String leftimageID,String rightimageID,
			double leftLonlatX,double leftLonlatY,double rightLonlatX, double rightLonlatY) throws TrueMapException
	{
		Coord resultCoord=LDViewManager.getReSultMesurePoint(leftimageID, rightimageID, leftLonlatX, leftLonlatY, rightLonlatX, 
				rightLonlatY, mDataSource);
		
		return resultCoord;
	}

	/**
	 * Public static helper; it needs no source, since the distance depends only on the two points.
	 */
	public static double getDistanceByPoint(Coord coord0,Coord coord1) throws TrueMapException
	{
		double distance=LDViewManager.getDistanceByPoint(coord0, coord1);		
		return distance;
	}
	
	private static double getHeightByPoint(Coord coord0,Coord coord1) throws TrueMapException
	{
		double height=LDViewManager.getHeightByPoint(coord0, coord1);		
		return height;
	}
	
	/**
	 * Completion callback from the online view, which has this view set as its listener: it
	 * refreshes currentCoord from the DMI view and only prints a failure.
	 */
	@Override
	public void getStationComplete(boolean isSucces, String imageId,
			TrueMapException oriException) 
	{
		try 
		{
			ldtvGetCoord();
		} 
		catch (TrueMapException e)
		{
			e.printStackTrace();
		}
	}

	

	@Override
	public void getSmallImageComplete(boolean isSucces, String imageId,
			TrueMapException oriException) 
	{
		
	}


	@Override
	public void getCutImageComplete(boolean isSucces, String imageId,
			TrueMapException oriException) 
	{
		
	}
	
	@Override
	public void getCamerasComplete(boolean isSucces, TrueMapException oriException) 
	{
		
	}

	/**
	 * Arrow click on the panorama. The click callback fires as soon as the lookup thread is
	 * started, before the new station is shown; a failure is only printed.
	 */
	@Override
	public void goArrowSelStation(final String station) 
	{
		try {
			locImgByStationIDNew(station);
			if(mPanArrowClickLinstener!=null)
			{
				mPanArrowClickLinstener.Click();
			}
		} catch (TrueMapException e1) {
			e1.printStackTrace();
		}
		
	}
	/**
	 * Previous/next selection from the online view; it loads the station the same way but calls no
	 * click listener.
	 */
	@Override
	public void goPreNxtSelStation(final String station) 
	{
		
		try {
			locImgByStationIDNew(station);
		} catch (TrueMapException e1) {
			e1.printStackTrace();
		}
		
	}
	/**
	 * Created without a Looper argument, so messages run on the thread that built this view. Each
	 * branch uses the state that the requester stored before starting PanoraRunable, then
	 * currentCoord is read back from the panorama; errors are only printed.
	 */
	private Handler handlerParam = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try
			{
				if (msg.what==SHOW_LD_PANORAMA) 
				{  
					double lat=currentCoord.getLat();
					double lon=currentCoord.getLon();
					// Reads the coordinate and tolerance that the deferred request stored in the
					// shared fields.
					mLDPano.locImgByLonlat(lon,lat, defTolerance, panorama_cameraID);
				}
				else if(msg.what==SHOW_LD_PANORAMA+1) 
				{  
					String imageID = (String) msg.obj;
					mLDPano.locImgByImgID(imageID);
				}
				else if(msg.what==SHOW_LD_PANORAMA+2) 
				{  
					mLDPano.showBitmap(bm);
				}
				else if(msg.what==SHOW_LD_PANORAMA+3) 
				{  
					String imageID = (String) msg.obj;
					mLDPano.locSPImgByImgID(imageID);
				}
				mLDPanoGetCoord();
			} 
			catch (TrueMapException e)
			{
				e.printStackTrace();
			}
		}
	};
	
	private enum HandlerType
	{
	}

	/**
	 * Receives the results of the worker-thread lookups: 1 a found station, 2 a failed lookup, 3 a
	 * station list from a coordinate search. It is bound, like handlerParam, to the thread that
	 * built the view.
	 */
	private Handler handlerGetStation = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			try
			{
				if (msg.what==1) 
				{  
					
					// Data type 2 is shown in the DMI view of the data source. Every other type goes to the
					// panorama, located at the station's own coordinates with tolerance 1.0.
					currentStation=(StationInfoEx) msg.obj;
					if(currentStation.getDataType() == 2)
					{
						setImageType(ImageTypeEnum.oneDMI_Type,false);
						// For an offline source the station-ID locate runs on the offline view;
						// any other source goes to the online view.
						if(mDataSource==DataTypeEnum.offLine_Type) ldtvOffline.locImgBystationID(currentStation.getStationId());
						else ldtvOnline.locImgBystationID(currentStation.getStationId());
					}
					else
					{
						// The 360 configuration is selected before the switch to the panorama.
						GetInfoByCloud.cur_data=ConfigureUtils.configure_360;
						setImageType(ImageTypeEnum.panorama_Type,false);
						mLDPano.setCurrentStation(currentStation);
						mLDPano.locImgByLonlat(currentStation.getLon(), currentStation.getLat(), 1.0, panorama_cameraID);
						
					}		
				}
				else if(msg.what==2)
				{
					// currentStation takes the failed lookup result carried by the message, so
					// after a failed lookup it can be null here.
					currentStation=(StationInfoEx) msg.obj;
					if(currentStation!=null)
					{
						if(currentStation.getDataType() == 2)
						{
							setImageType(ImageTypeEnum.oneDMI_Type,false);
							if(mDataSource==DataTypeEnum.onLine_Type)
							{
							ldtvOnline.setCurrentStation(currentStation);
							// Only the online view receives the failed station and a failed
							// completion call with no image or exception; for an offline source
							// nothing more happens.
							ldtvOnline.getStationComplete(false, null, null);
							}
						}
						else
						{
							setImageType(ImageTypeEnum.panorama_Type,false);
							// The panorama is told the station request failed.
							mLDPano.getStationComplete(false, null, null);										
						}
					}
				}
				else if(msg.what==3)
				{
					// Only the first station of the list is used, and its ID starts a new
					// asynchronous station lookup.
					ArrayList<StationInfo>stationInfos=(ArrayList<StationInfo>) msg.obj;
					if(stationInfos!=null && !stationInfos.isEmpty())
					{
						if(stationInfos.get(0)!=null)
						{
							locImgByStationIDNew(stationInfos.get(0).getStationId());
						}
					}
				}
			} 
			catch (TrueMapException e)
			{
				e.printStackTrace();
			}
		}
	};

	
	/**
	 * Returns at once. The lookup uses mDataSource, and
	 * the view changes only later, in handlerGetStation. A connectCancel failure sends no message
	 * at all.
	 */
	private void locImgByStationIDNew(final String stationID) throws TrueMapException
	{
		final String locStationId=stationID;
		new Thread() 
		{
			public void run() 
			{
				// Stays null when the lookup itself throws, so message 2 then carries null.
				StationInfoEx station=null;
				try 
				{
					// Assigned before the null check, so message 2 carries the failed result.
					station=LDViewManager.getStationInfoExByStationId(locStationId,mDataSource);
					if (station == null
						|| station.getStationId() == null) 
							throw new TrueMapException(
									ExceptionEnum.notFindStation,
									ExceptionEnum.notFindStationStr);
					
					Message msg=Message.obtain();
					msg.what=1;
					msg.obj=station;
					handlerGetStation.sendMessage(msg);
					
				} 
				catch (TrueMapException e)
				{
					if (e.getSign() != ExceptionEnum.connectCancel) 
					{
						Message msg = new Message();
						msg.what = 2;
						msg.obj = station;
						handlerGetStation.sendMessage(msg);
					}
				}
				
			}
		}.start();
	}
	
	/**
	 * Searches on a worker thread for stations within tolerance 1.0 of the point, with station
	 * type 3; message 3 then loads the first station found through another station-ID lookup. A
	 * failed search is printed and sends no message.
	 */
	public void locImgByLonlat(double longitude, double latitude) 
	{
		final ArrayList<Coord> coordList=new ArrayList<Coord>();
		coordList.add(new Coord(longitude,latitude));
		new Thread() 
		{
			public void run() 
			{
				try 
				{
					ArrayList<StationInfo> tempStationList = getStationsByCoords(coordList, 1.0, 3);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = tempStationList;
					handlerGetStation.sendMessage(msg);
				} 
				catch (TrueMapException e)
				{
					e.printStackTrace();
				}
				
			}
		}.start();
		

		
	}

	
	
}
