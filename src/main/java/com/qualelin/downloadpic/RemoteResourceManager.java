/*
 * Builds HTTP image URLs for panorama and DMI tiles, hands them to a downloader, and exposes the
 * disk cache that the downloader was built with. The Context constructor creates one NullDiskCache
 * and one RemoteResourceDownloader over it, and subscribes an inner observer so each downloader
 * notification is re-published to this manager's own observers. Each request method rewrites the
 * middle part of a dash-separated image id and picks a URL builder and server configuration from
 * the data type. It then passes the URL, its encoded form and the last path segment, as a cache
 * Uri, to fetch or preload. After clear() drops the downloader, no request reaches it.
 */
package com.qualelin.downloadpic;

import android.content.Context;
import android.net.Uri;

import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;

public class RemoteResourceManager extends Observable {

    /**
     * These fetch type values are only forwarded as the fetchType argument to the downloader;
     * nothing in this class reads them.
     */
    public static final int FETCH_TYPE_NET = 0;
    public static final int FETCH_TYPE_CACHE = 1;
    public static final int FETCH_TYPE_PRELOAD = 2;
    /**
     * The same instance is handed to the downloader, and every cache method below delegates to it.
     */
    private NullDiskCache mNullDiskCache;
    private FetcherObserver mFetcherObserver = new FetcherObserver();
    /**
     * Null after clear() or when built with the String constructor; request methods, cancelAllTask
     * and shutdown test for null before using it.
     */
    private RemoteResourceDownloader mRemoteResourceFetcher;
	private Context mContext;

    public RemoteResourceManager(Context mContext) {
        this.mNullDiskCache = new NullDiskCache(mContext,"ldcache");
        this.mRemoteResourceFetcher = new RemoteResourceDownloader(mNullDiskCache);
        // Without this subscription, download notifications would never reach observers registered
        // on this manager.
        mRemoteResourceFetcher.addObserver(mFetcherObserver);
		this.mContext = mContext;
    }

    /**
     * Sets up no cache and no downloader, so request methods return without fetching anything.
     */
    public RemoteResourceManager(String cacheFetcher) {
    }

    public boolean exists(String url) {
        // A null url answers false without consulting the cache.
        if (url == null) {
            return false;
        }
        return mNullDiskCache.exists(url);
    }

    public File getFile(String url) {
        return mNullDiskCache.getFile(url);
    }

    public InputStream getInputStream(String url) throws IOException {
        return mNullDiskCache.getInputStream(url);
    }

    public String getFileName(String url) {
        return mNullDiskCache.getFileName(url);
    }

    public byte[] getImage(String url) {
        return mNullDiskCache.getImage(url);
    }

    public void delFile(String url) {
        mNullDiskCache.delFile(url);
    }

    public void store(String url, byte[] bytes) {
        mNullDiskCache.store(url, bytes);
    }

    public void store(String url, OutputStream os) {
    	
    }

    public long getCacheSize() {
        return mNullDiskCache.getCacheSize();
    }

    /**
     * Fetches the thumbnail for one panorama image; the request is skipped when dataType is below
     * 3 or the downloader is gone.
     */
    public void requestPanoramaThumbnail(final String imageId_,final int cameraIndex,final int row,final int column,final String cityCode,int dataType,int fetchType){
    	// Data types below 3 do nothing, and so does every request after clear() has set the
    	// downloader to null.
    	if(this.mRemoteResourceFetcher!=null && dataType>=3){
    		String typeCode = "";
    		String path = "";
			// imageId_ needs at least three dash-separated parts or indexing [2] throws; the
			// second part becomes "V", so "A-B-C" turns into "A-V-C", while the untouched imageId_
			// still goes to fetch.
			String[] splitimgId = imageId_.split("-");
			String imageId = splitimgId[0]+"-"+"V"+"-"+splitimgId[2];
			// Only values 3 to 7 pick a builder; a higher dataType leaves path empty, so the cache
			// name below becomes "".
			if(dataType==3){
				typeCode="C";
				// Thumbnail builders get single=true, which zeroes scale, row and column, so for
				// dataType 3 the file name ends "A-V-C-C-2-0-0-0.jpg" whatever row and column
				// were.
				path = this.assemblePanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			} else if(dataType==4){
				typeCode="D";
				path = this.assembleSinglePanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			} else if(dataType==5){
				typeCode="E";
				path = this.assembleEPanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			} else if(dataType==6){
				typeCode="F";
				path = this.assembleFPanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			} else if(dataType==7){
				typeCode="G";
				path = this.assembleGPanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			}
			// The cache Uri is the text after the last slash, i.e. the file name such as
			// "A-V-C-C-2-0-0-0.jpg".
			String[] tempString = path.split("/");
			String cacheFetcher = tempString[tempString.length-1];
			Uri cache = Uri.parse(cacheFetcher);
            Uri url = Uri.parse(path);
            // cameraIndex, row and column are passed on to the downloader even though the URL does
            // not contain row or column.
            mRemoteResourceFetcher.fetch(url, Uri.encode(url.toString()), imageId_, cameraIndex, row, column,cityCode, fetchType,cache);
    	}
    }
    
    /**
     * Builds the same URL and cache name as requestPanoramaThumbnail; only the call differs,
     * preload with preloadIndex appended.
     */
    public void requestPanoramaThumbnailPreload(String imageId_,final int cameraIndex,final int row,final int column,final String cityCode,int dataType,int fetchType,int preloadIndex){
    	if(this.mRemoteResourceFetcher!=null && dataType>=3){
    		String typeCode = "";
    		String path = "";
			String[] splitimgId = imageId_.split("-");
			String imageId = splitimgId[0]+"-"+"V"+"-"+splitimgId[2];
			if(dataType==3){
				typeCode="C";
				path = this.assemblePanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			} else if(dataType==4){
				typeCode="D";
				path = this.assembleSinglePanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			} else if(dataType==5){
				typeCode="E";
				path = this.assembleEPanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			} else if(dataType==6){
				typeCode="F";
				path = this.assembleFPanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			} else if(dataType==7){
				typeCode="G";
				path = this.assembleGPanoramaThumbnailUrl(typeCode,imageId,row,column,3,true,cityCode);
			}
			String[] tempString = path.split("/");
			String cacheFetcher = tempString[tempString.length-1];
			Uri cache = Uri.parse(cacheFetcher);
            Uri url = Uri.parse(path);
            mRemoteResourceFetcher.preload(url, Uri.encode(url.toString()), imageId_, cameraIndex, row, column,cityCode, fetchType,cache,preloadIndex);
    	}
    }
    
    
    public void requestPanoramaTile(String imageId_,final int level,final int tileIndex,final int cacheIndex,final String cityCode,int dataType,int fetchType){
    	if(this.mRemoteResourceFetcher!=null && dataType>=3){
    		String typeCode = "";
    		String path = "";
			String[] splitimgId = imageId_.split("-");
			// Here the middle part becomes the level, so "A-B-C" at level 2 gives "A-2-C".
			String imageId = splitimgId[0]+"-"+level+"-"+splitimgId[2];
			// the 2x2 tile position is taken from the fourth argument
			int row = 0;
			int column = 0;
			// A cacheIndex outside 0 to 3 leaves row and column at 0, the same tile as index 0.
			if(cacheIndex==0){
				row = 0;
				column = 0;
			} else if(cacheIndex==1){
				row = 0;
				column = 1;
			} else if(cacheIndex==2){
				row = 1;
				column = 0;
			} else if(cacheIndex==3){
				row = 1;
				column = 1;
			}
			
    		// The full-size builders ignore scale and single and always write scale 3; for
    		// dataType 3 and cacheIndex 2 the name ends "A-2-C-C-2-3-1-0.jpg".
    		if(dataType==3){
    			typeCode="C";
    			path = this.assemblePanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		} else if(dataType==4){
    			typeCode="D";
    			path = this.assembleSinglePanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		} else if(dataType==5){
    			typeCode="E";
    			path = this.assembleEPanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		} else if(dataType==6){
    			typeCode="F";
    			path = this.assembleFPanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		} else if(dataType==7){
    			typeCode="G";
    			path = this.assembleGPanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		}
			Uri url = Uri.parse(path);
		   
        	if(this.mRemoteResourceFetcher!=null){
        		String[] tempString = path.split("/");
    			String cacheFetcher = tempString[tempString.length-1];
    			Uri cache = Uri.parse(cacheFetcher);
        		// The downloader receives level, tileIndex and cacheIndex rather than row and
        		// column; tileIndex is used only here, never in the URL.
        		mRemoteResourceFetcher.fetch(url, Uri.encode(url.toString()), imageId_, level, tileIndex, cacheIndex, cityCode, fetchType,cache);
        	}
    	}
    }
    
    /**
     * Builds the same tile URL and cache name as requestPanoramaTile, then calls preload with
     * preloadIndex instead of fetch.
     */
    public void requestPanoramaTilePreload(String imageId_,final int level,final int tileIndex,final int cacheIndex,final String cityCode,int dataType,int fetchType,int preloadIndex){
    	if(this.mRemoteResourceFetcher!=null && dataType>=3){
    		String typeCode = "";
    		String path = "";
			String[] splitimgId = imageId_.split("-");
			String imageId = splitimgId[0]+"-"+level+"-"+splitimgId[2];
			// the 2x2 tile position is taken from the fourth argument
			int row = 0;
			int column = 0;
			if(cacheIndex==0){
				row = 0;
				column = 0;
			} else if(cacheIndex==1){
				row = 0;
				column = 1;
			} else if(cacheIndex==2){
				row = 1;
				column = 0;
			} else if(cacheIndex==3){
				row = 1;
				column = 1;
			}
			
    		if(dataType==3){
    			typeCode="C";
    			path = this.assemblePanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		} else if(dataType==4){
    			typeCode="D";
    			path = this.assembleSinglePanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		} else if(dataType==5){
    			typeCode="E";
    			path = this.assembleEPanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		} else if(dataType==6){
    			typeCode="F";
    			path = this.assembleFPanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		} else if(dataType==7){
    			typeCode="G";
    			path = this.assembleGPanoramaUrl(typeCode,imageId,row,column,3,false,cityCode);
    		}
			Uri url = Uri.parse(path);
		   
        	if(this.mRemoteResourceFetcher!=null){
        		String[] tempString = path.split("/");
    			String cacheFetcher = tempString[tempString.length-1];
    			Uri cache = Uri.parse(cacheFetcher);
        		mRemoteResourceFetcher.preload(url, Uri.encode(url.toString()), imageId_, level, tileIndex, cacheIndex, cityCode, fetchType,cache,preloadIndex);
        	}
    	}
    }
    

    
	/**
	 * Unlike the panorama requests there is no data type check; the type code is always "B".
	 */
	public void requestDmi(String imageId_,final int level,final int tileIndex,final int cacheIndex,final int scale,final String cityCode,String mappingId,int fetchType){
		String typeCode = "B";
		String path = "";

		 String[] splitimgId = imageId_.split("-");
		 // The middle part becomes mappingId, so "A-B-C" with mappingId "7" gives "A-7-C";
		 // imageId_ again needs three parts.
		 String imageId = splitimgId[0]+"-"+mappingId+"-"+splitimgId[2];
		 // tileIndex and cacheIndex fill the builder's row and column slots; a tileIndex of -1
		 // makes the builder zero row, column and scale.
		 path = this.assembleDMIUrl(typeCode,imageId,tileIndex,cacheIndex,scale,cityCode);
		Uri url = Uri.parse(path);
	   
    	// Only the fetch is guarded, so after clear() the URL is still built but nothing is
    	// requested.
    	if(this.mRemoteResourceFetcher!=null){
    		String[] tempString = path.split("/");
			String cacheFetcher = tempString[tempString.length-1];
			Uri cache = Uri.parse(cacheFetcher);
    		mRemoteResourceFetcher.fetch(url, Uri.encode(url.toString()), imageId_, level, tileIndex,cacheIndex, cityCode, fetchType,cache);
    	}
	}
	
	/**
	 * Same URL and cache name as requestDmi, handed to preload with preloadIndex.
	 */
	public void requestDmiPreload(String imageId_,final int level,final int tileIndex,final int cacheIndex,final int scale,final String cityCode,String mappingId,int fetchType,int preloadIndex){
		String typeCode = "B";
		String path = "";

		 String[] splitimgId = imageId_.split("-");
		 String imageId = splitimgId[0]+"-"+mappingId+"-"+splitimgId[2];
		 path = this.assembleDMIUrl(typeCode,imageId,tileIndex,cacheIndex,scale,cityCode);
		Uri url = Uri.parse(path);
	   
    	if(this.mRemoteResourceFetcher!=null){
    		String[] tempString = path.split("/");
			String cacheFetcher = tempString[tempString.length-1];
			Uri cache = Uri.parse(cacheFetcher);
    		mRemoteResourceFetcher.preload(url, Uri.encode(url.toString()), imageId_, level, tileIndex,cacheIndex, cityCode, fetchType,cache,preloadIndex);
    	}
	}
    
    public void cancelAllTask() {
        if (mRemoteResourceFetcher != null) {
            mRemoteResourceFetcher.cancelAllTask();
        }
    }

    public void shutdown() {
        if (mRemoteResourceFetcher != null) {
            mRemoteResourceFetcher.shutdown();
        }
    }

    /**
     * Observers are removed before shutdown, so any notification the downloader still relays
     * through FetcherObserver reaches no one; nulling the field turns later requests,
     * cancelAllTask and shutdown into no-ops.
     */
    public void clear() {
        deleteObservers();
        if (mRemoteResourceFetcher != null) {
            mRemoteResourceFetcher.shutdown();
            mRemoteResourceFetcher = null;
        }
    }

    /**
     * Relays each downloader update to this manager's observers, passing the same data object
     * through.
     */
    private class FetcherObserver implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            // Observable.notifyObservers only notifies when the changed flag is set and clears it
            // afterwards, so setChanged must precede every relay.
            setChanged();
            notifyObservers(data);
        }
    }
    
    String assemblePanoramaThumbnailUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
    	ConfigureData cur_data = ConfigureUtils.configure_360;
    	StringBuilder sb = new StringBuilder("http://");
    	sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
        // With single false the caller's scale, row and column would be kept; every call in this
        // class passes true, giving "-0-0-0".
        if(single){
        	scale = row = column = 0;
        }
        sb.append("-").append(typeCode).append("-").append(2).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
        return sb.toString();
   }
    
    
    /**
     * Same prefix and server settings as the thumbnail builder, but scale is overwritten with 3
     * and single is ignored, so only row and column vary between tiles.
     */
    String assemblePanoramaUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
        ConfigureData cur_data = ConfigureUtils.configure_360;
        scale = 3;
        StringBuilder sb = new StringBuilder("http://");
        sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
        sb.append("-").append(typeCode).append("-").append(2).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
        return sb.toString();
   }
    
	String assembleSinglePanoramaThumbnailUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
    	// Reads configure_sin360 and writes 1 instead of 2 after the type code; otherwise laid out
    	// like assemblePanoramaThumbnailUrl.
    	ConfigureData cur_data = ConfigureUtils.configure_sin360;
    	StringBuilder sb = new StringBuilder("http://");
    	sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
        if(single){
        	scale = row = column = 0;
        }
        sb.append("-").append(typeCode).append("-").append(1).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
        return sb.toString();
   }
   
   
	/**
	 * Full-size counterpart on configure_sin360, with the 1 segment and scale forced to 3.
	 */
	String assembleSinglePanoramaUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
       ConfigureData cur_data = ConfigureUtils.configure_sin360;
       scale = 3;
       StringBuilder sb = new StringBuilder("http://");
       sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
       sb.append("-").append(typeCode).append("-").append(1).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
       return sb.toString();
   }
	//E图
	String assembleEPanoramaThumbnailUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
    	// Same layout as the type C thumbnail builder, with host, port and directory from
    	// configure_E360.
    	ConfigureData cur_data = ConfigureUtils.configure_E360;
    	StringBuilder sb = new StringBuilder("http://");
    	sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
        if(single){
        	scale = row = column = 0;
        }
        sb.append("-").append(typeCode).append("-").append(2).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
        return sb.toString();
   }
    
    
	/**
	 * Full-size E tile on configure_E360 with the 2 segment and scale forced to 3.
	 */
	String assembleEPanoramaUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
        ConfigureData cur_data = ConfigureUtils.configure_E360;
        scale = 3;
        StringBuilder sb = new StringBuilder("http://");
        sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
        sb.append("-").append(typeCode).append("-").append(2).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
        return sb.toString();
   }
	
	//F图
		String assembleFPanoramaThumbnailUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
	    	// Same layout as the type C thumbnail builder, with server settings from
	    	// configure_F360.
	    	ConfigureData cur_data = ConfigureUtils.configure_F360;
	    	StringBuilder sb = new StringBuilder("http://");
	    	sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
	        if(single){
	        	scale = row = column = 0;
	        }
	        sb.append("-").append(typeCode).append("-").append(2).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
	        return sb.toString();
	   }
	    
	    
		/**
		 * Full-size F tile on configure_F360 with the 2 segment and scale forced to 3.
		 */
		String assembleFPanoramaUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
	        ConfigureData cur_data = ConfigureUtils.configure_F360;
	        scale = 3;
	        StringBuilder sb = new StringBuilder("http://");
	        sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
	        sb.append("-").append(typeCode).append("-").append(2).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
	        return sb.toString();
	   }
		
	
	//G图
	String assembleGPanoramaThumbnailUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
    	// Reads configure_G360 and, like the D builder, writes 1 after the type code.
    	ConfigureData cur_data = ConfigureUtils.configure_G360;
    	StringBuilder sb = new StringBuilder("http://");
    	sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
        if(single){
        	scale = row = column = 0;
        }
        sb.append("-").append(typeCode).append("-").append(1).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
        return sb.toString();
   }
   
   
	/**
	 * Full-size G tile on configure_G360 with the 1 segment and scale forced to 3.
	 */
	String assembleGPanoramaUrl(String typeCode, String imageId, int row, int column, int scale,boolean single,String cityCode){
       ConfigureData cur_data = ConfigureUtils.configure_G360;
       scale = 3;
       StringBuilder sb = new StringBuilder("http://");
       sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
       sb.append("-").append(typeCode).append("-").append(1).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
       return sb.toString();
   }
	
	//DMI图
	String assembleDMIUrl(String typeCode, String imageId, int row, int column, int scale,String cityCode){
    	// Unlike the panorama builders, the caller's scale is written as given, and the segment
    	// after the type code is always 2.
    	ConfigureData cur_data = ConfigureUtils.configure_DMI;
    	StringBuilder sb = new StringBuilder("http://");
    	// The -1 test runs before anything is appended, so a row of -1 yields "-B-2-0-0-0.jpg"
    	// whatever column and scale were passed.
    	if (row == -1) {
			row = column = scale = 0;
		}
    	sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/").append(imageId);
        sb.append("-").append(typeCode).append("-").append(2).append("-").append(scale).append("-").append(row).append("-").append(column).append(".jpg");
        return sb.toString();
   }
}
