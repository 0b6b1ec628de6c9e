/*
 * Provides static entry points for fetching panorama image tiles and station records, each of
 * which picks a backend from ConfigureUtils.onlineDateVersion. Version 1 calls GetInfoByHttp and
 * parses the returned text with StringAnlaysis, while version 2 calls GetInfoByCloud, which
 * returns objects directly. Tile lookups check TrueVision.tvCache first and go to a backend only
 * on a miss. The two relation builders combine these queries with getYawByPoints to turn a
 * station's previous and next neighbours into StationRelation entries whose yaw is measured
 * relative to the station's own heading.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Http.GetInfoByCloud;
import com.qualelin.TV.Http.GetInfoByHttp;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.util.ArrayList;

/**
 * Has no fields and only static methods, so every call reads the shared ConfigureUtils flags and
 * TrueVision.tvCache as they are at that moment.
 */
public class OnLDViewManager {
	/**
	 * 获取全景照片的指定瓦片
	 * 
	 * @param imageID
	 *            全景照片唯一ID
	 * @param zoom
	 *            级别
	 * @param row
	 *            行
	 * @param col
	 *            列
	 * @return 从缓存或服务器获取的指定图片
	 * @throws TrueMapException
	 */
	public static Bitmap searchImagebyid(String imageID, int zoom, int row, int col) throws TrueMapException {
		// A tile missing from both the cache and the chosen backend surfaces as a TrueMapException
		// from getBmByImageID, not as a null return.
		return getBmByImageID(imageID, zoom, row, col);
	}

	public static Bitmap[] searchImagebyid(String imageID)
			throws TrueMapException {
		// Treats the zoom 0, row 0, column 0 tile as one whole picture and splits it into six
		// bitmaps; cutBitmap recycles the fetched bitmap, so nothing may draw from it afterwards.
		return cutBitmap(getBmByImageID(imageID, 0, 0, 0));
	}

	/**
	 * Cuts six equal cells from a grid that is four cells wide and four tall, taking columns 0 to
	 * 2 of rows 0 and 1, and returns them in row-major order.
	 */
	public static Bitmap[] cutBitmap(Bitmap originalBitmap) {
		Bitmap[] returnData = new Bitmap[6];
		if (originalBitmap != null) {

			// Integer division drops any remainder: a 4096x2048 source gives 1024x512 cells, and a
			// width of 1001 gives 250-pixel cells.
			int destw = originalBitmap.getWidth() / 4;
			int desth = originalBitmap.getHeight() / 4;
			for (int i = 0; i < 6; i++) {
				// m is the column (0 to 2) and n is the row (0 or 1); with 1024x512 cells, i = 4
				// gives m = 1 and n = 1, so the source rect is (1024,512)-(2048,1024).
				int m = i % 3;
				int n = i / 3;

				int w = destw;
				int h = desth;
				int x = w * m;
				int y = h * n;

				// Each cell is drawn into its own new ARGB_8888 bitmap, so the results do not
				// depend on originalBitmap once the loop ends, which is what lets it be recycled
				// below.
				Bitmap bmpRet = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(bmpRet);
				Rect srcRect = new Rect(x, y, x + destw, y + desth);
				Rect desRect = new Rect(0, 0, w, h);
				cv.drawBitmap(originalBitmap, srcRect, desRect, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();
				returnData[i] = bmpRet;
			}
			// Frees the source pixels, so the caller gives up ownership of originalBitmap by
			// passing it in.
			originalBitmap.recycle();
			return returnData;
		}
		// A null source yields null rather than an array of six nulls, so callers must check the
		// whole array.
		return null;
	}

	/**
	 * 通过imageId从缓存、http或云端获取全景瓦片
	 * 
	 * @param imageID
	 * @param zoom
	 * @param row
	 * @param col
	 * @return
	 * @throws TrueMapException
	 */
	private static Bitmap getBmByImageID(String imageID, int zoom, int row, int col) throws TrueMapException {
		// Stays null unless the cache or a backend supplies a bitmap, and the null check below
		// relies on that.
		Bitmap bmImg = null;
		// The cache key passes row and col before zoom, which is a different order from this
		// method's parameters, plus a constant 2; get must use the same order to hit the same
		// entry.
		if (!TrueVision.tvCache.contains(imageID, row, col, zoom, 2)) {
			// Only versions 1 and 2 query a backend; any other value leaves bmImg null and ends in
			// the not-found exception.
			if (ConfigureUtils.onlineDateVersion == 1) {
				bmImg = GetInfoByHttp.GetImageTileByImageID(imageID, zoom, row, col);
			} else if(ConfigureUtils.onlineDateVersion == 2) {
				bmImg = GetInfoByCloud.GetImageTileByImageID(imageID, zoom, row, col);
			}
			// Nothing in this method stores a fetched tile in tvCache.
			if(bmImg == null){
				TrueMapException.throwNotFindImage();
			}
		} else {
			bmImg = TrueVision.tvCache.get(imageID, row, col, zoom, 2);
		}
		return bmImg;
	}
	/**
	 * 根据stationId查询station信息
	 * @param stationId
	 * @return stationInfoEx
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByStationId(String stationId) throws TrueMapException {
		StationInfoEx stationInfoEx = null;
		// Version 1 parses the HTTP JSON, and every other value, not only 2, goes to the cloud, so
		// this lookup never returns the untouched null for an unknown version.
		if(ConfigureUtils.onlineDateVersion==1) {
			String param = GetInfoByHttp.getStationByStationId(stationId);
			stationInfoEx = StringAnlaysis.analysisStationJson(param);
		}else {
			stationInfoEx = GetInfoByCloud.getStationByStationId(stationId);
		}
		return stationInfoEx;
	}
	/**
	 * 根据经纬度查询station信息
	 * @param longitude经度
	 * @param latitude纬度
	 * @param tolerance容差
	 * @param dataType数据类型
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance, int dataType)
			throws TrueMapException {
		StationInfoEx stationInfoEx = null;
		// Follows the same dispatch as the stationId lookup, with the else covering every version
		// other than 1.
		if(ConfigureUtils.onlineDateVersion==1) {
			String param = GetInfoByHttp.getStationByCoord(longitude, latitude, tolerance, dataType);
			stationInfoEx = StringAnlaysis.analysisStationJson(param);
		}else {
			stationInfoEx = GetInfoByCloud.getStationByCoord(longitude, latitude, tolerance, dataType);
		}
		return stationInfoEx;
	}
	/**
	 * 根据经纬度查询station信息
	 * @param longitude经度
	 * @param latitude纬度
	 * @param tolerance容差
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance)
			throws TrueMapException {
		StationInfoEx stationInfoEx = null;
		// Ignores onlineDateVersion and always queries over HTTP with dataType fixed at 2.
		String param = GetInfoByHttp.getStationByCoord(longitude, latitude, tolerance, 2);
		stationInfoEx = StringAnlaysis.analysisStationJson(param);
		return stationInfoEx;
	}
	/**
	 * 根据stationID获取邻站(点参考)
	 * @param stationID
	 * @param distance
	 * @return
	 * @throws TrueMapException
	 */
	public static StationInfoEx getStationNeighbor(String stationID, int distance) throws TrueMapException{
		StationInfoEx stationInfoEx = null;
		// Always goes through HTTP, whatever onlineDateVersion is set to.
		String param = GetInfoByHttp.getStationNeighbor(stationID, distance);
		stationInfoEx = StringAnlaysis.analysisStationJson(param);
		return stationInfoEx;
	}
	/**
	 * 点序列，获取stationID附近的点列表
	 * @param stationID
	 * @param distance
	 * @return
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationSequence(String stationID, int distance) throws TrueMapException{
		// For versions other than 1 and 2 the result stays null, not empty, so a caller that calls
		// size() must know the version is one of these.
		ArrayList<StationInfoEx> stationInfoExList = null;
		if(ConfigureUtils.onlineDateVersion==1) {
			String param = GetInfoByHttp.getStationSequence(stationID, distance);
			stationInfoExList = StringAnlaysis.analysisStationListJson(param);
		}else if(ConfigureUtils.onlineDateVersion==2){
			stationInfoExList = GetInfoByCloud.getStationSequence(stationID, distance);
		}
		return stationInfoExList;
	}
	/**
	 * 段相邻点
	 * @param stationID
	 * @return
	 */
	public static ArrayList<StationInfoEx> getStationSameDirection(String stationID) throws TrueMapException{
		ArrayList<StationInfoEx> StationInfoExList = null;
		// Queries over HTTP regardless of onlineDateVersion.
		String param = GetInfoByHttp.getStationSameDirection(stationID);
		StationInfoExList = StringAnlaysis.analysisStationListJson(param);
		return StationInfoExList;
	}
	/**
	 * 对相邻点
	 * @param stationID
	 * @return
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationOppositeDirection(String stationID) throws TrueMapException{
		ArrayList<StationInfoEx> stationInfoExList = null;
		if(ConfigureUtils.onlineDateVersion==1) {
			String param = GetInfoByHttp.getStationOppositeDirection(stationID);
			stationInfoExList = StringAnlaysis.analysisStationListJson(param);
		}else if(ConfigureUtils.onlineDateVersion==2) {
			// The cloud query also passes ConfigureUtils.uturnTolerance, while the HTTP query
			// takes only the station ID.
			stationInfoExList = GetInfoByCloud.getStationOppositeDirection(stationID, ConfigureUtils.uturnTolerance);
		}
		return stationInfoExList;
	}
	/**
	 * 临点（前后几个点）
	 * @param stationID
	 * @param direction
	 * @return
	 * @throws TrueMapException
	 */
	public static ArrayList<StationInfoEx> getStationJoints(String stationID, int direction) throws TrueMapException {
		// The relation builders call this with direction 0 when the previous neighbour is missing
		// and 1 when the next is missing.
		ArrayList<StationInfoEx> stationInfoExList = null;
		if(ConfigureUtils.onlineDateVersion==1) {
			String param = GetInfoByHttp.getStationJoints(stationID, direction);
			// Joint results use their own parser, analysisStationJoints, not the general list
			// parser used by the other list queries.
			stationInfoExList = StringAnlaysis.analysisStationJoints(param);
		}else if(ConfigureUtils.onlineDateVersion==2) {
			stationInfoExList = GetInfoByCloud.getStationJoints(stationID, direction);
		}
		return stationInfoExList;
	}
	/**
	 * 以每个坐标为中心点，在容差范围内查询类型为type的照片是否存在
	 * 
	 * @param coords
	 * @param tolerance
	 *            容差
	 * @param type
	 *            照片类型
	 * @return
	 * @throws TrueMapException 
	 */
	public static ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords,double tolerance,int type) throws TrueMapException {
		// Starts as an empty list, so a version other than 1 or 2 returns an empty list rather
		// than null.
		ArrayList<Integer> newRes = new ArrayList<Integer>();
		if(ConfigureUtils.onlineDateVersion==1) {
			String param = GetInfoByHttp.IsExistStationsByCoords(coords, tolerance, type);
			newRes = StringAnlaysis.IsExistStationsByCoords(param);
		}else if(ConfigureUtils.onlineDateVersion==2) {
			newRes = GetInfoByCloud.IsExistStationsByCoords(coords, tolerance, type);
		}
		return newRes;
	}
	/**
	 * 以每个坐标为中心点，在容差范围内查询类型为type的照片
	 * 
	 * @param coords Coord
	 * @param tolerance 容差
	 * @param type 照片类型
	 * @return
	 * @throws TrueMapException 
	 */
	public static ArrayList<StationInfoEx> getStationsByCoords(ArrayList<Coord> coords,double tolerance,int type) throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();
		if(ConfigureUtils.onlineDateVersion==1) {
		}else if(ConfigureUtils.onlineDateVersion==2) {
			stationInfoExs = GetInfoByCloud.getStationsByCoords(coords, tolerance, type);
		}
		return stationInfoExs;
	}
	/**
	 * 以坐标为中心点，在容差范围内查询类型为type的照片
	 * 
	 * @param coords Coord
	 * @param tolerance 容差
	 * @param type 照片类型
	 * @param count 返回结果数量
	 * @return
	 * @throws TrueMapException 
	 */
	public static ArrayList<StationInfoEx> getStationsByOneCoords(Coord coords,double tolerance,int type,int count) throws TrueMapException {
		ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();
		if(ConfigureUtils.onlineDateVersion==1) {
		}else if(ConfigureUtils.onlineDateVersion==2) {
			stationInfoExs = GetInfoByCloud.getStationsByOneCoords(coords, tolerance, type, count);
		}
		return stationInfoExs;
	}
	/**
	 * 查询所有点位机设备信息
	 * @return
	 * @throws TrueMapException
	 */
	public static ArrayList<StationCamera> getAllCameraInfos() throws TrueMapException{
		// Returns null when the version is neither 1 nor 2.
		ArrayList<StationCamera> stationCameras = null;
		if(ConfigureUtils.onlineDateVersion==1) {
			String param = GetInfoByHttp.getCameraInfos();
			stationCameras = StringAnlaysis.getCameraInfos(param);
		}else if(ConfigureUtils.onlineDateVersion==2) {
			stationCameras = GetInfoByCloud.getCameraInfos();
		}
		return stationCameras;
	}
	/**
	 * 通过StationID获取station关系
	 * 
	 * @param stationInfoEx
	 * @return station相邻关系
	 * @throws TrueMapException
	 */
	public static ArrayList<StationRelation> getStationRelationByStationExd(StationInfoEx stationInfoEx) throws TrueMapException {
		// Entries for the previous side are always added before entries for the next side, and
		// each side adds either one computed neighbour or every returned joint, so the list can
		// hold zero or more items.
		ArrayList<StationRelation> stationNeList = new ArrayList<StationRelation>();
		if(ConfigureUtils.onlineDateVersion==1) {
			double lon=stationInfoEx.getLon();
			double lat=stationInfoEx.getLat();
			double lonRelation;
			double latRelation;
			String stationId=stationInfoEx.getStationId();
			String preStaionId=stationInfoEx.getStationIdPre();
			// With no previous ID, the joints in direction 0 stand in for the previous station.
			if(preStaionId==null || preStaionId.equals("")){
				//查询station临点
				ArrayList<StationInfoEx> stationInfoBeginExList=new ArrayList<StationInfoEx>();
				stationInfoBeginExList = OnLDViewManager.getStationJoints(stationId , 0);
				StationInfoEx stationInfoExRelation;
				int exListBeginlength=stationInfoBeginExList.size();
				if(exListBeginlength!=0){
					for(int i=0;i<exListBeginlength;i++){
						stationInfoExRelation=stationInfoBeginExList.get(i);
						StationRelation stationInfoRelation=new StationRelation();					
						String relationStationID=stationInfoExRelation.getStationId();
						stationInfoRelation.setStationID(relationStationID);
						double relationYaw;
						// Several joints keep their reported yaw; a single joint within 30 degrees
						// of 0 (0 to 30 or 330 to 360) is set to 180 on this side, so 350 becomes
						// 180 while 200 stays 200.
						if(exListBeginlength>1){
							relationYaw=stationInfoExRelation.getYaw();
						}else{
							relationYaw=stationInfoExRelation.getYaw();
							if((relationYaw<=30.00 && relationYaw>=0.00)||(relationYaw<=360.00 && relationYaw>=330.00)){
								relationYaw=180.00;
							}
						}
						stationInfoRelation.setYaw(relationYaw);
						stationNeList.add(stationInfoRelation);
					}
				}
			}else{
				// Costs one extra station lookup to get the previous station's coordinates.
				StationInfoEx StationInfoExPre= getStationInfoExByStationId(preStaionId);
				lonRelation=StationInfoExPre.getLon();
				latRelation=StationInfoExPre.getLat();
				StationRelation stationInfoRelation=new StationRelation();					
				String relationStationID=preStaionId;
				stationInfoRelation.setStationID(relationStationID);
				// The bearing to the neighbour minus the station's own yaw gives a relative angle:
				// a bearing of 45 with a yaw of 90 gives -45, which the wrap below turns into 315.
				double relationYaw=getYawByPoints(lon,lat,lonRelation,latRelation);//上一点的yaw值
				relationYaw=relationYaw-stationInfoEx.getYaw();//相对当前点的上一点yaw值
				// Adds 360 only once, so the result lands in [0,360) only when the station yaw is
				// itself in [0,360).
				if(relationYaw<0){
					relationYaw=360+relationYaw;
				}
				stationInfoRelation.setYaw(relationYaw);
				stationNeList.add(stationInfoRelation);
			}
			String nextStaionId=stationInfoEx.getStationIdNext();
			// Mirrors the previous side with joint direction 1, and a single joint near 0 is set
			// to 0 instead of 180.
			if(nextStaionId==null || nextStaionId.equals("")){
				//查询station临点
				ArrayList<StationInfoEx> stationInfoEndExList=new ArrayList<StationInfoEx>();
				stationInfoEndExList = OnLDViewManager.getStationJoints(stationId , 1);
				StationInfoEx stationInfoExRelation;
				int exListEndlength=stationInfoEndExList.size();
				if(exListEndlength!=0){
					for(int i=0;i<exListEndlength;i++){
						stationInfoExRelation=stationInfoEndExList.get(i);
						StationRelation stationInfoRelation=new StationRelation();					
						String relationStationID=stationInfoExRelation.getStationId();
						stationInfoRelation.setStationID(relationStationID);
						double relationYaw;
						if(exListEndlength>1){
							relationYaw=stationInfoExRelation.getYaw();
						}else{
							relationYaw=stationInfoExRelation.getYaw();
							if((relationYaw<=30.00 && relationYaw>=0.00)||(relationYaw<=360.00 && relationYaw>=330.00)){
								relationYaw=0.00;
							}
						}
						stationInfoRelation.setYaw(relationYaw);
						stationNeList.add(stationInfoRelation);
					}
				}
			}else{
				// Like the previous side, this fetches the next station by ID just to read its
				// longitude and latitude.
				StationInfoEx StationInfoExNext= getStationInfoExByStationId(nextStaionId);
				StationRelation stationInfoRelation=new StationRelation();					
				String relationStationID=nextStaionId;
				lonRelation=StationInfoExNext.getLon();
				latRelation=StationInfoExNext.getLat();
				stationInfoRelation.setStationID(relationStationID);
				double relationYaw=getYawByPoints(lon,lat,lonRelation,latRelation);//下一点的yaw值
				relationYaw=relationYaw-stationInfoEx.getYaw();//相对当前点的下一点yaw值
				if(relationYaw<0){
					relationYaw=360+relationYaw;
				}
				stationInfoRelation.setYaw(relationYaw);
				stationNeList.add(stationInfoRelation);
			}
		}else{
			// Runs for every version other than 1 and finds neighbours by segment and sort index
			// rather than by stored previous and next IDs.
			String stationId=stationInfoEx.getStationId();
			//接口查询同一段内的上一点和下一点
			String segmentGuid = stationInfoEx.getSegmentGuid();
			int sortIdx = stationInfoEx.getSortIDX();
			// Asks the cloud for the stations just before and after this one within the same
			// segment.
			ArrayList<StationInfoEx> stationInfoExList = GetInfoByCloud.getStationPreNext(segmentGuid, sortIdx);
			
			// These empty placeholders stand in for a neighbour that the results do not supply;
			// their ID then goes through the same null-or-empty check as in version 1.
			StationInfoEx stationInfoExPre = new StationInfoEx(); 
			StationInfoEx stationInfoExNext = new StationInfoEx();
			
			int size = stationInfoExList.size();
			if(size != 0){
				// A single result is placed by its sort index: with sortIdx 7, a result at 8
				// becomes the next station, one at 6 the previous, and any other value fills
				// neither.
				if(size == 1){
					StationInfoEx stationInfoExOr = stationInfoExList.get(0);
					int sortIDXOr = stationInfoExOr.getSortIDX();
					if(sortIDXOr == sortIdx+1){
						stationInfoExNext = stationInfoExOr;
					}
					if(sortIDXOr == sortIdx-1){
						stationInfoExPre = stationInfoExOr;
					}
				}else if(size ==2){
					stationInfoExPre = stationInfoExList.get(0);
					stationInfoExNext = stationInfoExList.get(1);
				}
			}
			double lon=stationInfoEx.getLon();
			double lat=stationInfoEx.getLat();
			double lonRelation;
			double latRelation;
			String preStaionId=stationInfoExPre.getStationId();
			if(preStaionId==null || preStaionId.equals("")){
				//查询station临点
				ArrayList<StationInfoEx> stationInfoBeginExList=new ArrayList<StationInfoEx>();
				stationInfoBeginExList = OnLDViewManager.getStationJoints(stationId , 0);
				StationInfoEx stationInfoExRelation;
				int exListBeginlength=stationInfoBeginExList.size();
				if(exListBeginlength!=0){
					for(int i=0;i<exListBeginlength;i++){
						stationInfoExRelation=stationInfoBeginExList.get(i);
						StationRelation stationInfoRelation=new StationRelation();					
						String relationStationID=stationInfoExRelation.getStationId();
						stationInfoRelation.setStationID(relationStationID);
						double relationYaw;
						if(exListBeginlength>1){
							relationYaw=stationInfoExRelation.getYaw();
						}else{
							relationYaw=stationInfoExRelation.getYaw();
							if((relationYaw<=30.00 && relationYaw>=0.00)||(relationYaw<=360.00 && relationYaw>=330.00)){
								relationYaw=180.00;
							}
						}
						stationInfoRelation.setYaw(relationYaw);
						stationNeList.add(stationInfoRelation);
					}
				}
			}else{
				// The neighbour's coordinates come straight from the segment query, so unlike
				// version 1 there is no extra lookup by station ID.
				lonRelation=stationInfoExPre.getLon();
				latRelation=stationInfoExPre.getLat();
				StationRelation stationInfoRelation=new StationRelation();					
				String relationStationID=preStaionId;
				stationInfoRelation.setStationID(relationStationID);
				double relationYaw=getYawByPoints(lon,lat,lonRelation,latRelation);//上一点的yaw值
				relationYaw=relationYaw-stationInfoEx.getYaw();//相对当前点的上一点yaw值
				if(relationYaw<0){
					relationYaw=360+relationYaw;
				}
				stationInfoRelation.setYaw(relationYaw);
				stationNeList.add(stationInfoRelation);
			}
			String nextStaionId=stationInfoExNext.getStationId();
			if(nextStaionId==null || nextStaionId.equals("")){
				//查询station临点
				ArrayList<StationInfoEx> stationInfoEndExList=new ArrayList<StationInfoEx>();
				stationInfoEndExList = OnLDViewManager.getStationJoints(stationId , 1);
				StationInfoEx stationInfoExRelation;
				int exListEndlength=stationInfoEndExList.size();
				if(exListEndlength!=0){
					for(int i=0;i<exListEndlength;i++){
						stationInfoExRelation=stationInfoEndExList.get(i);
						StationRelation stationInfoRelation=new StationRelation();					
						String relationStationID=stationInfoExRelation.getStationId();
						stationInfoRelation.setStationID(relationStationID);
						double relationYaw;
						if(exListEndlength>1){
							relationYaw=stationInfoExRelation.getYaw();
						}else{
							relationYaw=stationInfoExRelation.getYaw();
							if((relationYaw<=30.00 && relationYaw>=0.00)||(relationYaw<=360.00 && relationYaw>=330.00)){
								relationYaw=0.00;
							}
						}
						stationInfoRelation.setYaw(relationYaw);
						stationNeList.add(stationInfoRelation);
					}
				}
			}else{
				StationRelation stationInfoRelation=new StationRelation();					
				String relationStationID=nextStaionId;
				lonRelation=stationInfoExNext.getLon();
				latRelation=stationInfoExNext.getLat();
				stationInfoRelation.setStationID(relationStationID);
				double relationYaw=getYawByPoints(lon,lat,lonRelation,latRelation);//下一点的yaw值
				relationYaw=relationYaw-stationInfoEx.getYaw();//相对当前点的下一点yaw值
				if(relationYaw<0){
					relationYaw=360+relationYaw;
				}
				stationInfoRelation.setYaw(relationYaw);
				stationNeList.add(stationInfoRelation);
			}
		}
		return stationNeList;
	}
	/**
	 * 通过StationInfoEx中的前后点坐标获取station关系
	 * 
	 * @param stationInfoEx
	 * @return station相邻关系
	 * @throws TrueMapException
	 */
	public static ArrayList<StationRelation> getStationRelationByStationEx(StationInfoEx stationInfoEx) throws TrueMapException{
		// Reads the neighbours' IDs and coordinates stored on stationInfoEx itself, so only a
		// missing side causes a network query through getStationJoints.
		ArrayList<StationRelation> stationNeList = new ArrayList<StationRelation>();
		double lon=stationInfoEx.getLon();
		double lat=stationInfoEx.getLat();
		double lonRelation;
		double latRelation;
		String stationId=stationInfoEx.getStationId();
		// 经度为404表示没有上一点
		if(Math.abs(stationInfoEx.getPreLongitude()-404)>1){
			StationRelation stationInfoRelation=new StationRelation();					
			String relationStationID=stationInfoEx.getStationIdPre();
			stationInfoRelation.setStationID(relationStationID);
			lonRelation=stationInfoEx.getPreLongitude();
			latRelation=stationInfoEx.getPreLatitude();
			double relationYaw=getYawByPoints(lon,lat,lonRelation,latRelation);//上一点的yaw值
			relationYaw=relationYaw-stationInfoEx.getYaw();//相对当前点的上一点yaw值
			if(relationYaw<0){
				relationYaw=360+relationYaw;
			}
			stationInfoRelation.setYaw(relationYaw);
			stationNeList.add(stationInfoRelation);
		}else{
			//查询station临点
			ArrayList<StationInfoEx> stationInfoBeginExList=new ArrayList<StationInfoEx>();
			stationInfoBeginExList = OnLDViewManager.getStationJoints(stationId , 0);
			StationInfoEx stationInfoExRelation;
			int exListBeginlength=stationInfoBeginExList.size();
			if(exListBeginlength!=0){
				for(int i=0;i<exListBeginlength;i++){
					stationInfoExRelation=stationInfoBeginExList.get(i);
					StationRelation stationInfoRelation=new StationRelation();					
					String relationStationID=stationInfoExRelation.getStationId();
					stationInfoRelation.setStationID(relationStationID);
					double relationYaw;
					// On the previous side a lone joint within 30 degrees of 0 becomes 180,
					// pointing backwards; several joints keep their own yaw.
					if(exListBeginlength>1){
						relationYaw=stationInfoExRelation.getYaw();
					}else{
						relationYaw=stationInfoExRelation.getYaw();
						if((relationYaw<=30.00 && relationYaw>=0.00)||(relationYaw<=360.00 && relationYaw>=330.00)){
							relationYaw=180.00;
						}
					}
					stationInfoRelation.setYaw(relationYaw);
					stationNeList.add(stationInfoRelation);
				}
			}
		}
		// 经度为404表示没有下一点
		if(Math.abs(stationInfoEx.getNextLongitude()-404)>1){
			StationRelation stationInfoRelation=new StationRelation();					
			String relationStationID=stationInfoEx.getStationIdNext();
			lonRelation=stationInfoEx.getNextLongitude();
			latRelation=stationInfoEx.getNextLatitude();
			stationInfoRelation.setStationID(relationStationID);
			double relationYaw=getYawByPoints(lon,lat,lonRelation,latRelation);//下一点的yaw值
			relationYaw=relationYaw-stationInfoEx.getYaw();//相对当前点的下一点yaw值
			if(relationYaw<0){
				relationYaw=360+relationYaw;
			}
			stationInfoRelation.setYaw(relationYaw);
			stationNeList.add(stationInfoRelation);
		}else{
			//查询station临点
			ArrayList<StationInfoEx> stationInfoBeginExList=new ArrayList<StationInfoEx>();
			stationInfoBeginExList = OnLDViewManager.getStationJoints(stationId , 1);
			StationInfoEx stationInfoExRelation;
			int exListBeginlength=stationInfoBeginExList.size();
			if(exListBeginlength!=0){
				for(int i=0;i<exListBeginlength;i++){
					stationInfoExRelation=stationInfoBeginExList.get(i);
					StationRelation stationInfoRelation=new StationRelation();					
					String relationStationID=stationInfoExRelation.getStationId();
					stationInfoRelation.setStationID(relationStationID);
					// On this side, a lone joint near 0 degrees becomes 0, so it points forwards.
					double relationYaw;
					if(exListBeginlength>1){
						relationYaw=stationInfoExRelation.getYaw();
					}else{
						relationYaw=stationInfoExRelation.getYaw();
						if((relationYaw<=30.00 && relationYaw>=0.00)||(relationYaw<=360.00 && relationYaw>=330.00)){
							relationYaw=0.00;
						}
					}
					stationInfoRelation.setYaw(relationYaw);
					stationNeList.add(stationInfoRelation);
				}
			}
		}
		// Contains the previous-side entries followed by the next-side entries, and is empty if
		// both sides are missing and neither joints query returns anything.
		return stationNeList;
	}
	/**
	 * 通过两点的经纬度求一点相对另一点的yaw值
	 * 
	 * @param lon
	 * @param lat
	 * @param lonRelation
	 * @param latRelation
	 * @return yaw
	 * 
	 */
	private static double getYawByPoints(double lon,double lat,double lonRelation,double latRelation){
		// Returns a compass-style bearing in degrees, clockwise from north, from the raw longitude
		// and latitude differences with no distance or latitude scaling.
		double yaw = 0;
		double dlon = lonRelation - lon;
		double dlat = latRelation - lat;
		// Differences smaller than 0.00001 degrees count as zero, which separates the four axis
		// directions from the general quadrant case.
		double dMin = 0.00001;
		// Nearly equal longitudes give 0 when the neighbour lies north and 180 otherwise; two
		// identical points also fall into the 180 case, because a dlat near 0 is below dMin.
		if(Math.abs(dlon)<dMin){
			if(dlat>dMin){
				yaw = 0;
			}else{
				if(dlat<dMin){
					yaw = 180;
				}
			}
		}else{
			// Nearly equal latitudes give 90 for a neighbour to the east and 270 for one to the
			// west.
			if(Math.abs(dlat)<dMin){
				if(dlon>dMin){
					yaw = 90;
				}else{
					if(dlon<dMin){
						yaw = 270;
					}
				}
			}else{
				// Longitude over latitude makes atan measure the angle from north; each quadrant
				// below adds an offset to move that angle into the right range.
				double kk = dlon/dlat;
				// North-east: for example dlon 1 and dlat 1 give atan(1) = 45.
				if(dlon>dMin && dlat>dMin){
					yaw = Math.atan(kk)*180/Math.PI;
				}else{
					if(dlon>dMin && dlat<dMin){
						// South-east: dlon 1 and dlat -1 give atan(-1) = -45, which plus 180 is
						// 135.
						yaw = Math.atan(kk)*180/Math.PI + 180;
					}else{
						if(dlon<dMin && dlat<dMin){
							// South-west: dlon -1 and dlat -1 give atan(1) = 45, which plus 180 is
							// 225.
							yaw = Math.atan(kk)*180/Math.PI + 180;
						}else{
							// The remaining case is north-west: dlon -1 and dlat 1 give -45, which
							// plus 360 is 315.
							yaw = Math.atan(kk)*180/Math.PI + 360;
						}
					}
				}
			}
		}
		return yaw;
	}

}
