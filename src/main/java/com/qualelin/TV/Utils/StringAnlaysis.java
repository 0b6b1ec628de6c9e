/*
 * Turns JSON replies and dash-separated ID strings from a street-view station service into
 * StationInfoEx, Camera, Junction, StationCamera and VidImageNos objects, and builds image URLs
 * from image IDs. Several parsers share one pattern. An empty input string skips parsing and
 * returns the new, blank result. A Status starting with '0' goes to
 * TrueMapException.throwNotFindStation(). A JSONException goes to
 * TrueMapException.throwStringAnlayErr(), with null as the fallback result. The ID helpers split
 * on '-' and read field 0, 1 or 2, and getImageID swaps the '-0-' segment for a camera code, which
 * the instance URL builders use before appending data type, level and indices.
 * analysisStationJsonCloud1 hands its parsed cameras to calculateCameraIndex, which sorts them
 * with ComparatorCamera and picks three.
 */
package com.qualelin.TV.Utils;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Junction.Junction;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Camera;
import com.qualelin.TV.Station.Marker;
import com.qualelin.TV.Station.MarkerPro;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so each method works only on its arguments and on the static ConfigureUtils
 * settings. analysisStationJsonCloud1 calls the instance method calculateCameraIndex, which
 * creates the non-static inner ComparatorCamera, so those methods need a StringAnlaysis instance.
 */
public class StringAnlaysis {
	// 解析location 返回值为StationInfoEx
	public static StationInfoEx analysisStationJson(String json)throws TrueMapException {
		StationInfoEx station = new StationInfoEx();
		try{
			LogHelper.writeLog("analysisStationJsonbegin");
			// An empty string returns the blank StationInfoEx, not null. A null json makes equals
			// throw NullPointerException, which is not a JSONException and so leaves the method.
			if(!json.equals("")){
				JSONObject jsonobject01 = new JSONObject(json);
				String jsonstatus = jsonobject01.getString("Status");
				// Only the first character of Status is tested, so "0" and "01" both count as not
				// found. An empty Status makes charAt throw StringIndexOutOfBoundsException, which
				// the JSONException handler below does not catch.
				if(jsonstatus.charAt(0)=='0'){
					TrueMapException.throwNotFindStation();
					// If throwNotFindStation() returns normally, a not-found reply ends as a null
					// result.
					station = null;
				}else{			
					JSONObject jsonobject02 = jsonobject01.getJSONObject("Station");
					station.setStationId(jsonobject02.getString("StationID")); 
					station.setX(jsonobject02.getDouble("X"));
					station.setY(jsonobject02.getDouble("Y"));
					// Latitude comes from key B and longitude from key L, while X and Y are stored
					// as separate values.
					station.setLat(jsonobject02.getDouble("B"));
					station.setLon(jsonobject02.getDouble("L"));
					station.setH(jsonobject02.getDouble("H"));
					station.setYaw(jsonobject02.getDouble("Yaw"));
					station.setPich(jsonobject02.getDouble("Pitch"));
					station.setRoll(jsonobject02.getDouble("Roll"));
					station.setSegmentGuid(jsonobject02.getString("SegmentGuid"));
					station.setSortIDX(jsonobject02.getInt("SortIDX"));
		 			station.setDirection(jsonobject02.getInt("Direction")); 
		 			station.setDataType(jsonobject02.getInt("DataType")); 
		 			station.setExtend(jsonobject02.getString("Extend"));
		 			station.setStationIdPre(jsonobject02.getString("Previous"));
		 			station.setStationIdNext(jsonobject02.getString("Next"));
		 			station.setVid(jsonobject02.getString("VID"));
		 			station.setAddress(jsonobject02.getString("Address"));
		 			station.setVersionNum(jsonobject02.getInt("VersionNum"));
		 			station.setImgNos(jsonobject02.getInt("ImgNOs"));
		 			// Each Has* flag becomes true only for exactly 1, so 0, 2 or -1 all give
		 			// false.
		 			int hasMarker = jsonobject02.getInt("HasMarkerNum");
		 			if(hasMarker==1){
		 				station.sethasMarkerNum(true);
		 			} else {
		 				station.sethasMarkerNum(false);
		 			}
		 			int hasHistory = jsonobject02.getInt("HasHistory");
		 			if(hasHistory==1){
		 				station.sethasHistory(true);
		 			} else {
		 				station.sethasHistory(false);
		 			}
		 			int hasWideImg = jsonobject02.getInt("HasWideImg");
		 			if(hasWideImg==1){
		 				station.sethasWideImg(true);
		 			} else {
		 				station.sethasWideImg(false);
		 			}
		 			int hasNarrowImg = jsonobject02.getInt("HasNarrowImg");
		 			if(hasNarrowImg==1){
		 				station.sethasNarrowImg(true);
		 			} else {
		 				station.sethasNarrowImg(false);
		 			}
		 			int hasSinglePano = jsonobject02.getInt("HasSinglePano");
		 			if(hasSinglePano==1){
		 				station.setHasSinglePano(true);
		 			} else {
		 				station.setHasSinglePano(false);
		 			}
		 			int hasSequencePano = jsonobject02.getInt("HasSequencePano");
		 			if(hasSequencePano==1){
		 				station.setHasSequencePano(true);
		 			} else {
		 				station.setHasSequencePano(false);
		 			}
		 			int hasPortableImg = jsonobject02.getInt("HasPortableImg");
		 			if(hasPortableImg==1){
		 				station.setHasPortableImg(true);
		 			} else {
		 				station.setHasPortableImg(false);
		 			}
		 			// This reply spells the key HasReversImg, while analysisStationListJson reads
		 			// HasReverseImg for the same setter.
		 			int hasReversedImg = jsonobject02.getInt("HasReversImg");
		 			if(hasReversedImg==1){
		 				station.setHasReversed(true);
		 			} else {
		 				station.setHasReversed(false);
		 			}
		 			LogHelper.writeLog("analysisStationJsonEnd");
				}	
			}
		}catch(JSONException jsonexception){
			jsonexception.printStackTrace();
			// A single missing key anywhere above lands here, so a partially filled station is
			// never returned; the result is null if throwStringAnlayErr() returns.
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return station;
	}
	
	/**
	 * Parses a cloud reply that has no Status member and keeps station keys at the top level. Keys
	 * read with get* are required, so a missing or mistyped one, including a non-array Camera,
	 * ends in throwStringAnlayErr() and null.
	 */
	public static StationInfoEx analysisStationJsonCloud(String json) throws TrueMapException {
		StationInfoEx station = new StationInfoEx();
		try{
			LogHelper.writeLog("analysisStationJsonbegin");
			if(!json.equals("")){
				JSONObject jsonobject01 = new JSONObject(json);
				// The LonLatShape object supplies the position: its X is stored as both longitude
				// and X, and its Y as both latitude and Y.
				JSONObject jsonobject02 = jsonobject01.getJSONObject("LonLatShape");
				  double xx = jsonobject02.getDouble("X");
				  double yy = jsonobject02.getDouble("Y");
				  station.setLat(yy);
				  station.setLon(xx);
				 	station.setX(xx);
		 			station.setY(yy);
							
					station.setStationId(jsonobject01.getString("StationID")); 
					station.setCityCode(jsonobject01.getString("CityCode"));
					station.setH(jsonobject01.getDouble("H"));
					station.setYaw(jsonobject01.getDouble("Yaw"));
					station.setPich(jsonobject01.getDouble("Pitch"));
					station.setRoll(jsonobject01.getDouble("Roll"));
					station.setSegmentGuid(jsonobject01.getString("SegmentGuid"));
					station.setSortIDX(jsonobject01.getInt("SortIDX"));
		 			station.setDirection(jsonobject01.getInt("Direction")); 
		 			station.setStationIdPre(jsonobject01.getString("Previous"));
		 			station.setStationIdNext(jsonobject01.getString("Next"));
		 			jsonobject01.getString("Camera");
		 			String junctionStr = jsonobject01.getString("JunctionItems");
		 			String dataTypeStr = jsonobject01.getString("DataType");
		 			JSONArray camerasJson = jsonobject01.getJSONArray("Camera");
					int camerasJsonLength = camerasJson.length();
					List<Camera> cameras = new ArrayList<Camera>();
					// Each Camera element is read in its own try, so an element lacking CameraNo,
					// Height, Width or Yaw is printed and skipped while later elements still load.
					for(int i=0;i<camerasJsonLength;i++){
						try {
							JSONObject camera = camerasJson.getJSONObject(i);
							Camera camerainfo = new Camera();
							camerainfo.setCameraNo(camera.getString("CameraNo"));
							camerainfo.setHeight(camera.getInt("Height"));
							camerainfo.setWidth(camera.getInt("Width"));
							camerainfo.setYaw(camera.getDouble("Yaw"));
							cameras.add(camerainfo);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
								
					}
					
					
					if (!junctionStr.equals("null")) {
						
					}
					// Only B, C and D are known here (2, 3, 4). Any other letter, E included,
					// leaves 0, while the raw letter is still kept through setDataTypeCode.
					int dataType = 0;
					if (dataTypeStr.equals("B")) {
						dataType = 2;
					}else if (dataTypeStr.equals("C")) {
						dataType = 3;
					}else if (dataTypeStr.equals("D")) {
						dataType = 4;
					}
					station.setDataTypeCode(dataTypeStr);
		 			station.setDataType(dataType);
		 			station.setVid(jsonobject01.getString("VID"));
		 			station.setAddress(jsonobject01.getString("Address"));
		 			station.setImgNos(jsonobject01.getInt("ImgNOs"));		 			
		 			LogHelper.writeLog("analysisStationJsonEnd");
	
			}
		}catch(JSONException jsonexception){
			jsonexception.printStackTrace();
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return station;
	}
	
	/**
	 * Lenient cloud parser. Each key is tested with has() before it is read, so a missing key
	 * leaves that field at its StationInfoEx default. Work is split into separate try blocks for
	 * scalar fields, cameras, and the junctions and the rest, so a failure in one block keeps what
	 * earlier blocks stored. Only unparseable top-level JSON calls throwStringAnlayErr() and
	 * returns null; later JSONExceptions are printed and the partly filled station is still
	 * returned.
	 */
	public StationInfoEx analysisStationJsonCloud1(String json) throws TrueMapException {
		StationInfoEx station = new StationInfoEx();
		LogHelper.writeLog("analysisStationJsonbegin");
		if(!json.equals("")){
			int dataType = 0;
			JSONObject locationJson = null;
			String junctionStr = null;
			String dataTypeStr = null;
			try {
				locationJson = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				TrueMapException.throwStringAnlayErr();
				return null;
			}
			
			// Because this block stops at its first JSONException, a mistyped SortIDX, for
			// example, also skips Direction, Previous, Next, JunctionItems and DataType. dataType
			// then stays 0, so the cameras below are not parsed.
			try {
				// Same mapping as the static cloud parser: LonLatShape X becomes longitude and X,
				// and Y becomes latitude and Y.
				if (locationJson.has("LonLatShape")) {
					JSONObject jsonobject02 = locationJson.getJSONObject("LonLatShape");
					double xx = jsonobject02.getDouble("X");
					double yy = jsonobject02.getDouble("Y");
					station.setLat(yy);
					station.setLon(xx);
					station.setX(xx);
					station.setY(yy);
				}
				
				if (locationJson.has("StationID")) {
					station.setStationId(locationJson.getString("StationID"));
				}
				
				if(locationJson.has("CityCode")){
					station.setCityCode(locationJson.getString("CityCode"));
				}
				
				if (locationJson.has("H")) {
					station.setH(locationJson.getDouble("H"));
				}
				
				if (locationJson.has("Yaw")) {
					station.setYaw(locationJson.getDouble("Yaw"));
				}
				
				if (locationJson.has("Pitch")) {
					station.setPich(locationJson.getDouble("Pitch"));
				}


				if (locationJson.has("Roll")) {
					station.setRoll(locationJson.getDouble("Roll"));
				}
				
				if (locationJson.has("SegmentGuid")) {
					station.setSegmentGuid(locationJson.getString("SegmentGuid"));
				}
				
				if (locationJson.has("SortIDX")) {
					station.setSortIDX(locationJson.getInt("SortIDX"));
				}
				
				if (locationJson.has("Direction")) {
					station.setDirection(locationJson.getInt("Direction"));
				}
				// The literal text "null" and the empty string both become a Java null, so either
				// spelling leaves the same missing link.
				if (locationJson.has("Previous")) {
					String previous = locationJson.getString("Previous");
					if (previous.equals("null")) {
						previous = null;
					} else if (previous.equals("")) {
						previous = null;
					}
					station.setStationIdPre(previous);
				}
				
				if (locationJson.has("Next")) {
					String next = locationJson.getString("Next");
					if (next.equals("null")) {
						next = null;
					} else if (next.equals("")) {
						next = null;
					}
					station.setStationIdNext(next); 
				}
				
				// The raw JunctionItems text is kept on the station and also decides below whether
				// the array is parsed.
				if (locationJson.has("JunctionItems")) {
					junctionStr = locationJson.getString("JunctionItems");
					station.setJunctionItemsString(junctionStr);
				}
				
				// Maps letters B to G onto codes 2 to 7, e.g. "E" gives 5. Any other letter, or a
				// missing key, keeps 0.
				if (locationJson.has("DataType")) {
					dataTypeStr = locationJson.getString("DataType");
					if (dataTypeStr.equals("B")) {
						dataType = 2;
					}else if (dataTypeStr.equals("C")) {
						dataType = 3;
					}else if (dataTypeStr.equals("D")) {
						dataType = 4;
					}else if(dataTypeStr.equals("E")){
						dataType = 5;
					}else if(dataTypeStr.equals("F")){
						dataType = 6;
					}else if(dataTypeStr.equals("G")){
						dataType = 7;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
			// 相机列表只在DataType为B时解析；解析出错时仍按已解析部分计算相机
			List<Camera> cameras = null;
			try {
				// The raw Camera text is saved for every data type, but Camera objects are built
				// only when the code is 2 (letter B).
				if (locationJson.has("Camera")) {
					String camerasString = locationJson.getString("Camera");
					station.setCamerasString(camerasString);

					if (dataType==2) {
						JSONArray camerasJson = locationJson.getJSONArray("Camera");
						if (camerasJson != null) {
							int camerasJsonLength = camerasJson.length();
							cameras = new ArrayList<Camera>();
							for(int i=0;i<camerasJsonLength;i++){
								JSONObject camera = camerasJson.getJSONObject(i);
								if(camera != null){
									Camera camerainfo = new Camera();
									// Each camera key is optional, so a partial element still adds
									// a Camera with defaults for the absent values.
									if (camera.has("CameraNo")) {
										camerainfo.setCameraNo(camera.getString("CameraNo"));
									}
									if (camera.has("Height")) {
										camerainfo.setHeight(camera.getInt("Height"));
									}
									if (camera.has("Width")) {
										camerainfo.setWidth(camera.getInt("Width"));
									}
									if (camera.has("Yaw")) {
										camerainfo.setYaw(camera.getDouble("Yaw"));
									}
									cameras.add(camerainfo);
								}
							}  
							
						}
						// The parsed list, of any length, is reduced to a three-slot list around
						// the station yaw set above.
						cameras = calculateCameraIndex(cameras, station.getYaw());
						station.setCameras(cameras);
					}
				}
			} catch (JSONException e) {
				// On a failure, cameras holds the elements parsed before it, or is still null if
				// the array itself could not be read. A null list gives the three default cameras;
				// a list emptied this way gives an empty result.
				cameras = calculateCameraIndex(cameras, station.getYaw());
				station.setCameras(cameras);
				e.printStackTrace();
			}
			
			// Absent JunctionItems, the text "null", or exactly {"id":""} give an empty junction
			// list. A value that is none of these and not a JSON array leaves setJunctions
			// uncalled here.
			List<Junction> junctionList = new ArrayList<Junction>(); 
			try{
				if (junctionStr==null) {
					station.setJunctions(junctionList);
				}else if (junctionStr.equals("null")) {
					station.setJunctions(junctionList);
				}else if (junctionStr.equals("{\"id\":\"\"}")) {
					station.setJunctions(junctionList);
				}else if (locationJson.optJSONArray("JunctionItems") != null) {
					JSONArray junctionJsonArray = locationJson.getJSONArray("JunctionItems");
					int junctionJsonLength = junctionJsonArray.length();
					for (int i = 0; i < junctionJsonLength; i++) {
						try {
							JSONObject junctionJsonObject = junctionJsonArray.getJSONObject(i);
							Junction junction = new Junction();
							if (junctionJsonObject.has("L")) {
								// L, B and Yaw are converted with Double.parseDouble from their
								// string form. Non-numeric text throws NumberFormatException and
								// drops only that junction; a JSONException also drops just the
								// current element.
								junction.setLongitude(Double.parseDouble(junctionJsonObject.getString("L")));
							}
							if (junctionJsonObject.has("B")) {
								junction.setLatitude(Double.parseDouble(junctionJsonObject.getString("B")));
							}
							if (junctionJsonObject.has("RoadName")) {
								junction.setRoadName(junctionJsonObject.getString("RoadName"));
							}
							if (junctionJsonObject.has("StationID")) {
								junction.setStationId(junctionJsonObject.getString("StationID"));
							}
							if (junctionJsonObject.has("Yaw")) {
								junction.setYaw(Double.parseDouble(junctionJsonObject.getString("Yaw")));
							}
							
							junctionList.add(junction);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
					station.setJunctions(junctionList);
				}
				
			
				// dataTypeStr is still null here when DataType was missing, and the numeric code
				// is then 0.
				station.setDataTypeCode(dataTypeStr);
				station.setDataType(dataType);
				
				if (locationJson.has("VID")) {
					String vid = locationJson.getString("VID");
					station.setVid(vid);
				}
				
				if (locationJson.has("Address")) {
					station.setAddress(locationJson.getString("Address"));
				}
				
				if (locationJson.has("ImgNOs")) {
					station.setImgNos(locationJson.getInt("ImgNOs"));
					}

				// Every obj array under every range entry is flattened into one labelLists list of
				// MarkerPro points; range entries without obj add nothing. labelList is rebuilt
				// per entry and only batches that entry's points for addAll. Any JSONException
				// inside aborts the whole range parse, so setLabelLists is not called.
				ArrayList<Marker> labelList = null;
					try {
					if(locationJson.has("range")){
						JSONArray rangeArr = locationJson.getJSONArray("range");
						if(rangeArr!=null){
							int rangeArrCounts = rangeArr.length();
							ArrayList<Marker> labelLists = new ArrayList<Marker>();
							for(int i=0;i<rangeArrCounts;i++){
								JSONObject range = rangeArr.getJSONObject(i);
								if(range.has("obj")){
									JSONArray objs = range.getJSONArray("obj");
									labelList = new ArrayList<Marker>();
									for(int j=0;j<objs.length();j++){
										JSONObject objJson = objs.getJSONObject(j);
										MarkerPro label = new MarkerPro();
										// A missing x, y or z leaves that coordinate at its
										// MarkerPro default.
										if(objJson.has("x")){
											label.setX(objJson.getDouble("x"));
										}
										if(objJson.has("y")){
											label.setY(objJson.getDouble("y"));
										}
										if(objJson.has("z")){
											label.setZ(objJson.getDouble("z"));
										}
										labelList.add(label);
									}
									labelLists.addAll(labelList);
								}
							}
							station.setLabelLists(labelLists);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
						
			
				LogHelper.writeLog("analysisStationJsonEnd");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return station;
	}
	
	/**
	 * Returns only the numeric data-type code. An empty string gives 0, and unparseable JSON or a
	 * missing DataType also gives 0 after throwStringAnlayErr(). Otherwise the same B–G to 2–7
	 * table as analysisStationJsonCloud1 applies, e.g. "G" gives 7.
	 */
	public static int analysisDataTypeJsonCloud(String jsonX) throws TrueMapException {
		JSONObject json;
		int dataType = 0;
		try {
			if(!jsonX.equals("")){
				json = new JSONObject(jsonX);
				String dataTypeStr = json.getString("DataType");
				// 未知类型按B处理
				dataType = 2;
				if (dataTypeStr.equals("B")) {
					dataType = 2;
				}else if (dataTypeStr.equals("C")) {
					dataType = 3;
				}else if (dataTypeStr.equals("D")) {
					dataType = 4;
				}else if (dataTypeStr.equals("E")) {
					dataType = 5;
				}else if (dataTypeStr.equals("F")) {
					dataType = 6;
				}else if (dataTypeStr.equals("G")) {
					dataType = 7;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
			dataType = 0;
		}
		return dataType;
	}
	
	/**
	 * Reads one station object and wraps it in a list, so the result holds at most one element; an
	 * empty input gives an empty list. Its layout differs from the other cloud replies: X and Y
	 * sit at the top level, B and L under geo, the ID key is Guid, and DataType is an integer
	 * rather than a letter. Any missing or mistyped key ends in throwStringAnlayErr() and null.
	 */
	public static ArrayList<StationInfoEx> analysisStationListJsonCloud(String json) throws TrueMapException {
		ArrayList<StationInfoEx> getStationByCoorderList = new ArrayList<StationInfoEx>();
		try{
			LogHelper.writeLog("analysisStationJsonbegin");
			if(!json.equals("")){
				JSONObject jsonobject01 = new JSONObject(json);
				StationInfoEx station = new StationInfoEx();
				station.setX(jsonobject01.getDouble("X"));
				station.setY(jsonobject01.getDouble("Y"));
				
				JSONObject jsonobject02 = jsonobject01.getJSONObject("geo");
				station.setLat(jsonobject02.getDouble("B"));
				station.setLon(jsonobject02.getDouble("L"));
				
				station.setStationId(jsonobject01.getString("Guid")); 
				station.setH(jsonobject01.getDouble("H"));
				station.setYaw(jsonobject01.getDouble("Yaw"));
				station.setPich(jsonobject01.getDouble("Pitch"));
				station.setRoll(jsonobject01.getDouble("Roll"));
				station.setSegmentGuid(jsonobject01.getString("SegmentGuid"));
				station.setSortIDX(jsonobject01.getInt("SortIDX"));
				station.setDirection(jsonobject01.getInt("Direction")); 
	 			station.setLinkGuid(jsonobject01.getString("LinkGuid"));
	 			station.setDataType(jsonobject01.getInt("DataType")); 
	 			station.setExtend(jsonobject01.getString("Extend"));
	 			station.setVid(jsonobject01.getString("VID"));
	 			station.setAddress(jsonobject01.getString("Address"));
	 			station.setVersionNum(jsonobject01.getInt("VersionNum"));
	 			station.setImgNos(jsonobject01.getInt("ImgNOs"));
	 			int hasMarker = jsonobject01.getInt("HasMarkerNum");
	 			if(hasMarker==1){
	 				station.sethasMarkerNum(true);
	 			} else {
	 				station.sethasMarkerNum(false);
	 			}
	 			int hasHistory = jsonobject01.getInt("HasHistory");
	 			if(hasHistory==1){
	 				station.sethasHistory(true);
	 			} else {
	 				station.sethasHistory(false);
	 			}
	 			int hasWideImg = jsonobject01.getInt("HasWideImg");
	 			if(hasWideImg==1){
	 				station.sethasWideImg(true);
	 			} else {
	 				station.sethasWideImg(false);
	 			}
	 			int hasNarrowImg = jsonobject01.getInt("HasNarrowImg");
	 			if(hasNarrowImg==1){
	 				station.sethasNarrowImg(true);
	 			} else {
	 				station.sethasNarrowImg(false);
	 			}
	 			int hasSinglePano = jsonobject01.getInt("HasSinglePano");
	 			if(hasSinglePano==1){
	 				station.setHasSinglePano(true);
	 			} else {
	 				station.setHasSinglePano(false);
	 			}
	 			int hasSequencePano = jsonobject01.getInt("HasSequencePano");
	 			if(hasSequencePano==1){
	 				station.setHasSequencePano(true);
	 			} else {
	 				station.setHasSequencePano(false);
	 			}
	 			int hasPortableImg = jsonobject01.getInt("HasPortableImg");
	 			if(hasPortableImg==1){
	 				station.setHasPortableImg(true);
	 			} else {
	 				station.setHasPortableImg(false);
	 			}
	 			int hasReversedImg = jsonobject01.getInt("HasReversImg");
	 			if(hasReversedImg==1){
	 				station.setHasReversed(true);
	 			} else {
	 				station.setHasReversed(false);
	 			}
	 			getStationByCoorderList.add(station);
		 			LogHelper.writeLog("analysisStationJsonEnd");
	
			}
		}catch(JSONException jsonexception){
			jsonexception.printStackTrace();
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return getStationByCoorderList;
	}


//解析AnalysisJoints返回数据
	public static ArrayList<StationInfoEx> analysisStationJoints(String json)throws TrueMapException {
		// Turns each element of the Junction array into a partial StationInfoEx holding the ID, X,
		// Y, H, B as latitude, L as longitude, and RoadName stored as the address. A bad element
		// is printed and skipped. A Status starting with '0' just yields an empty list, with no
		// not-found call, while a top-level JSON error gives throwStringAnlayErr() and null.
		ArrayList<StationInfoEx> stationList = new ArrayList<StationInfoEx>();
		try{
			LogHelper.writeLog("analysisStationJointsbegin");
			if(!json.equals("")){
				JSONObject jsonobject01 = new JSONObject(json);
				String jsonstatus = jsonobject01.getString("Status");
				if(jsonstatus.charAt(0)!='0'){
					JSONArray jsonGroup = jsonobject01.getJSONArray("Junction");
					int groupLength = jsonGroup.length();
					for(int i=0;i<groupLength;i++){
						try {
							JSONObject curJunction = jsonGroup.getJSONObject(i);
							StationInfoEx station = new StationInfoEx();
							station.setStationId(curJunction.getString("StationID"));
							station.setX(curJunction.getDouble("X"));
							station.setY(curJunction.getDouble("Y"));
							station.setLat(curJunction.getDouble("B"));
							station.setLon(curJunction.getDouble("L"));
							station.setH(curJunction.getDouble("H"));
							station.setAddress(curJunction.getString("RoadName"));
							stationList.add(station);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					LogHelper.writeLog("analysisStationJointsend");
				}
			}
		}catch(JSONException exception){
			TrueMapException.throwStringAnlayErr();
			stationList = null;
		}
		return stationList;
	}
	
	/**
	 * Builds one StationInfoEx from a junction link. Direction 1 takes TargetStationID and 0 takes
	 * SourceStationID; any other value leaves the ID unset but still stores TargetRoadName as the
	 * address and Angle as the yaw. An empty input returns the blank object, and a JSON error
	 * gives throwStringAnlayErr() and null.
	 */
	public static StationInfoEx analysisStationJointsCloud(String json, int direction) throws TrueMapException {
		StationInfoEx stationList = new StationInfoEx();
		if(!json.equals("")){
			try {
				JSONObject junctionJson = new JSONObject(json);
				if (direction==1) {
					stationList.setStationId(junctionJson.getString("TargetStationID"));
				}else if(direction==0){
					stationList.setStationId(junctionJson.getString("SourceStationID"));
				}
				stationList.setAddress(junctionJson.getString("TargetRoadName"));
				stationList.setYaw(junctionJson.getDouble("Angle"));
			} catch (JSONException e) {
				TrueMapException.throwStringAnlayErr();
				stationList = null;
			}
		}
		return stationList;
	}
	
	
	
	
	// 解析站点列表 返回值为ArrayList<StationInfoEx>
	public static ArrayList<StationInfoEx> analysisStationListJson(String json)throws TrueMapException {
		// Reads the Station object nested in each StationItems element. An element missing any
		// required key is printed and skipped, so the list can be shorter than the reply. The
		// marker flag key here is HasMarker, not HasMarkerNum, and Time is read as a string.
		ArrayList<StationInfoEx> StationInfoExlist = new ArrayList<StationInfoEx>();
		try {
			LogHelper.writeLog("analysisStationListJsonbegin");

			if (!json.equals("")) {
				JSONObject jsonobject01 = new JSONObject(json);
				String jsonstatus = jsonobject01.getString("Status");
				LogHelper.writeLog("analysisStationListJsonbegin01");
				if (jsonstatus.charAt(0) == '0') {
					TrueMapException.throwNotFindStation();
					StationInfoExlist = null;
				} else {
					JSONArray stationItemsArray = jsonobject01.getJSONArray("StationItems");
					int stationItemsLength = stationItemsArray.length();
					for(int i=0;i<stationItemsLength;i++){
						try {
							JSONObject curStationItem = stationItemsArray.getJSONObject(i);
							JSONObject curStation = curStationItem.getJSONObject("Station");
							StationInfoEx station = new StationInfoEx();
				 			station.setStationId(curStation.getString("StationID")); 
				 			station.setX(curStation.getDouble("X"));
				 			station.setY(curStation.getDouble("Y"));
				 			station.setYaw(curStation.getDouble("Yaw"));
				 			station.setDataType(curStation.getInt("DataType"));
				 			station.setVersionNum(curStation.getInt("VersionNum"));
				 			station.setImgNos(curStation.getInt("ImgNOs"));
				 			station.setTime(curStation.getString("Time"));
				 			station.setVid(curStation.getString("VID"));
				 			station.setAddress(curStation.getString("Address"));
				 			int hasMarker = curStation.getInt("HasMarker");
				 			if(hasMarker==1){
				 				station.sethasMarkerNum(true);
				 			} else {
				 				station.sethasMarkerNum(false);
				 			}
				 			int hasHistory = curStation.getInt("HasHistory");
				 			if(hasHistory==1){
				 				station.sethasHistory(true);
				 			} else {
				 				station.sethasHistory(false);
				 			}
				 			int hasWideImg = curStation.getInt("HasWideImg");
				 			if(hasWideImg==1){
				 				station.sethasWideImg(true);
				 			} else {
				 				station.sethasWideImg(false);
				 			}
				 			int hasNarrowImg = curStation.getInt("HasNarrowImg");
				 			if(hasNarrowImg==1){
				 				station.sethasNarrowImg(true);
				 			} else {
				 				station.sethasNarrowImg(false);
				 			}
				 			int hasSinglePano = curStation.getInt("HasSinglePano");
				 			if(hasSinglePano==1){
				 				station.setHasSinglePano(true);
				 			} else {
				 				station.setHasSinglePano(false);
				 			}
				 			int hasSequencePano = curStation.getInt("HasSequencePano");
				 			if(hasSequencePano==1){
				 				station.setHasSequencePano(true);
				 			} else {
				 				station.setHasSequencePano(false);
				 			}
				 			int hasPortableImg = curStation.getInt("HasPortableImg");
				 			if(hasPortableImg==1){
				 				station.setHasPortableImg(true);
				 			} else {
				 				station.setHasPortableImg(false);
				 			}
				 			int hasReversedImg = curStation.getInt("HasReverseImg");
				 			if(hasReversedImg==1){
				 				station.setHasReversed(true);
				 			} else {
				 				station.setHasReversed(false);
				 			}
				 			StationInfoExlist.add(station);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}		
					LogHelper.writeLog("analysisStationListJsonend");
					// Previous and next links come from list order after skipping, not from the
					// reply. For IDs [a, b, c], a gets null and b, b gets a and c, and c gets b
					// and null. A skipped element therefore makes its two neighbours link to each
					// other.
					int len = StationInfoExlist.size();
					for(int i=0;i<len;i++){
						String preStationId = null;
						String nextStationId = null;
						if((i-1)>=0){
							preStationId = StationInfoExlist.get(i-1).getStationId();
						}
						if((i+1)<len){
							nextStationId = StationInfoExlist.get(i+1).getStationId();
						}
						StationInfoExlist.get(i).setStationIdPre(preStationId);
						StationInfoExlist.get(i).setStationIdNext(nextStationId);
					}
				}
			}
		} catch (JSONException jsonexception) {
			TrueMapException.throwStringAnlayErr();
			StationInfoExlist = null;
		}
		return StationInfoExlist;
	}

	// 通过ImageID计算StationId
	public static String getStationIdByImageID(String ImageID)
			throws TrueMapException {
		String stationId = null;
		try {
			LogHelper.writeLog("getStationIdByImageIDBegin");
			// Keeps fields 0 and 2 of the dash-split image ID and puts a literal 0 between them,
			// so "G-5-T" becomes "G-0-T", the form getImageID later rewrites. Fields after the
			// third are dropped. Fewer than three fields throw ArrayIndexOutOfBoundsException,
			// which is caught as a parse error with null returned.
			String[] strArray = ImageID.split("-");
			String GUID = strArray[0];
			String Time = strArray[2];
			stationId = GUID + "-0-" + Time;
			LogHelper.writeLog("getStationIdByImageIDEnd");
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return stationId;
	}

	// 通过ImageID计算cameraID
	public static String getCameraIDByImageID(String imageID)
			throws TrueMapException {
		String cameraID = null;
		try {
			LogHelper.writeLog("getCameraIDByImageIDBegin");
			// Returns field 1, so "G-5-T" gives "5". An ID with no '-' has only field 0 and ends
			// in the parse-error path with null.
			String[] strArray = imageID.split("-");
			cameraID = strArray[1];
			LogHelper.writeLog("getCameraIDByImageIDEnd");
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return cameraID;
	}

	// 通过StationID获取VID
	public static String getVidByStaionID(String stationID) {
		String vid = null;
		try {
			LogHelper.writeLog("getVidByStaionIDBegin");
			// Raises no TrueMapException. The text before the first '-' is returned, or the whole
			// string when it has no '-'. A null stationID is printed and null is returned.
			String[] strArray = stationID.split("-");
			vid = strArray[0];
			LogHelper.writeLog("getVidByStaionIDEnd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vid;
	}

	// 通过StationID获取日期
	public static Date getDateByStaionID(String stationID) {
		Date time = null;
		try {
			LogHelper.writeLog("getDateByStaionIDBegin");
			// Field 2 must begin with yyyyMMdd, e.g. "20150312" gives 2015, 03, 12. Calendar
			// months are zero-based, hence mouthInt - 1. Calendar.getInstance() starts at the
			// current moment and set(y, m, d) leaves the time of day untouched, so the Date
			// carries the clock time of the call. The default Calendar is lenient, so a month of
			// 13 rolls into January of the next year. Any failure is printed and null returned.
			String[] strArray = stationID.split("-");
			String dateString = strArray[2];
			LogHelper.writeLog("getDateByStaionIDEnd");
			String year = dateString.substring(0, 4);
			String mouth = dateString.substring(4, 6);
			String date = dateString.substring(6, 8);
			int yearInt = Integer.parseInt(year);
			int mouthInt = Integer.parseInt(mouth);
			int dateInt = Integer.parseInt(date);
			Calendar c = Calendar.getInstance();
			c.set(yearInt,mouthInt - 1,dateInt);
			time = c.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	// String转Date
	public static Date getDateByStringConfig(String string)
			throws TrueMapException {
		Date time = null;
		try {
			// Same yyyyMMdd reading as getDateByStaionID, applied to the whole string. Text
			// shorter than eight characters or with non-digits gives throwStringAnlayErr() and
			// null.
			String year = string.substring(0, 4);
			String mouth = string.substring(4, 6);
			String date = string.substring(6, 8);
			int yearInt = Integer.parseInt(year);
			int mouthInt = Integer.parseInt(mouth);
			int dateInt = Integer.parseInt(date);
			Calendar c = Calendar.getInstance();
			c.set(yearInt,mouthInt - 1,dateInt);
			time = c.getTime();
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			time = null;
		}
		return time;

	}

	// String转Date
	public static Date getDateOnLineByString(String string)
			throws TrueMapException {
		Date time = null;
		try {
			// Takes the part before the first 'T' and splits it on '-', so "2015-03-12T08:00:00"
			// gives 2015, 3, 12. The time after T is ignored and the Date keeps the current time
			// of day.
			String[] info = string.split("T");
			String countDate = info[0];
			String[] ymd = countDate.split("-");
			String year = ymd[0];
			String mouth = ymd[1];
			String date = ymd[2];
			int yearInt = Integer.parseInt(year);
			int mouthInt = Integer.parseInt(mouth);
			int dateInt = Integer.parseInt(date);
			Calendar c = Calendar.getInstance();
			c.set(yearInt,mouthInt - 1,dateInt);
			time = c.getTime();
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			time = null;
		}
		return time;

	}

	// String转Date
	public static Date getDateByString(String string) throws TrueMapException {
		Date time = null;
		try {
			// Same as getDateOnLineByString but cut at the first space, e.g. "2015-03-12
			// 08:00:00". Month and day may have one or two digits because they are split rather
			// than taken by position.
			String[] info = string.split(" ");
			String countDate = info[0];
			String[] ymd = countDate.split("-");
			String year = ymd[0];
			String mouth = ymd[1];
			String date = ymd[2];
			int yearInt = Integer.parseInt(year);
			int mouthInt = Integer.parseInt(mouth);
			int dateInt = Integer.parseInt(date);
			Calendar c = Calendar.getInstance();
			c.set(yearInt,mouthInt - 1,dateInt);
			time = c.getTime();
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			time = null;
		}
		return time;

	}

	// String转ImagePixSize
	public static ImagePixSize getImagePixSize(String ImagePixString)
			throws TrueMapException {
		ImagePixSize imagePixSize = null;
		try {
			// The '*' is escaped because split takes a regular expression; "1392*1040" gives width
			// 1392 and height 1040, and parts after the second are ignored.
			String[] record = ImagePixString.split("\\*");
			String size01 = record[0];
			String size02 = record[1];
			int sizeW = Integer.parseInt(size01);
			int sizeH = Integer.parseInt(size02);
			imagePixSize = new ImagePixSize(sizeW, sizeH);
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			imagePixSize = null;
		}
		return imagePixSize;
	}

	public static String getImageID(String station, String camera)
			throws TrueMapException {
		String imgID;
		try {
			LogHelper.writeLog("getImageIDBegin");
			String regEx = "-0-";
			// Every "-0-" is replaced, so station "G-0-T" with camera "5" gives "G-5-T". A station
			// with no "-0-" comes back unchanged.
			String aa = station.replaceAll(regEx, "-" + camera + "-");
			imgID = aa;
			LogHelper.writeLog("getImageIDEnd");
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return imgID;
	}

	public static String getLeftcameraID(String imgNos, String cameraID)
			throws TrueMapException {
		String cuCamera = null;
		try {
			LogHelper.writeLog("getLeftcameraIDBegin");
			String str = imgNos;
			// Returns the one character just before the first match of cameraID in imgNos: imgNos
			// "513" with camera "1" gives "5". A match at index 0 gives null, with no wrap-around
			// to the end. An absent cameraID makes indexOf return -1, substring(-2, -1) throws,
			// and the parse-error path returns null.
			int a = str.indexOf(cameraID);
			LogHelper.writeLog("getLeftcameraIDEnd");
			if (a != 0) {
				cuCamera = str.substring(a - 1, a);
				return cuCamera;
			}
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return cuCamera;
	}

	public static String getRightcameraID(String imgNos, String cameraID)
			throws TrueMapException {
		String cuCamera = null;
		try {
			LogHelper.writeLog("getRightcameraIDBegin");
			String str = imgNos;
			// Returns the one character after the match start: imgNos "513" with camera "1" gives
			// "3". An absent camera is reported directly, and a match at the last index gives null
			// with no wrap-around.
			int a = str.indexOf(cameraID);
			LogHelper.writeLog("getRightcameraIDEnd");
			if (a < 0) {
				TrueMapException.throwStringAnlayErr();
				return null;
			}
			if (a != str.length() - 1) {
				cuCamera = str.substring(a + 1, a + 2);

				return cuCamera;
			}
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return cuCamera;
	}

	// 获取x的大小计算标注数字
	public static double getXScaleByPixShape(String pixShape)
			throws TrueMapException {
		double xScale = 0.0;
		try {
			LogHelper.writeLog("getXScaleByPixShapeBegin");
			// The '|' is escaped for split's regular expression; "0.5|0.75" gives 0.5. On failure
			// the result is 0.0, the same value a real 0 would give.
			String[] record = pixShape.split("\\|");
			String xScaleStr = record[0];
			LogHelper.writeLog("getXScaleByPixShapeEnd");
			xScale = Double.parseDouble(xScaleStr);
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			xScale = 0.0;
		}
		return xScale;
	}

	// 获取y的大小计算标注数字
	public static double getYScaleByPixShape(String pixShape)
			throws TrueMapException {
		double yScale = 0.0;
		try {
			LogHelper.writeLog("getYScaleByPixShapeBegin");
			// Reads the second '|' field, so "0.5|0.75" gives 0.75. A string without '|' ends in
			// the parse-error path with 0.0.
			String[] record = pixShape.split("\\|");
			String yScaleStr = record[1];
			LogHelper.writeLog("getYScaleByPixShapeEnd");
			yScale = Double.parseDouble(yScaleStr);
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			yScale = 0.0;
		}
		return yScale;
	}

	// 解析ImageNosStr
	public static ArrayList<VidImageNos> analysisImageNosStr(String ImageNosStr)
			throws TrueMapException {
		ArrayList<VidImageNos> VidImageNoslist = new ArrayList<VidImageNos>();
		try {
			LogHelper.writeLog("analysisImageNosStrBegin");
			// Unlike most parsers here, an empty string is not checked first; new JSONObject("")
			// throws JSONException and ends in throwStringAnlayErr() and null.
			JSONObject JO = new JSONObject(ImageNosStr);
			String status = JO.getString("Status");
			// A Status starting with '0' returns null with no not-found call.
			if (status.charAt(0) == '0') {
				VidImageNoslist = null;
			} else {
				JSONArray objects = JO.getJSONArray("imageNosArray");
				int length = objects.length();
				for (int i = 0; i < length; i++) {
					VidImageNos newVidImageNos = new VidImageNos();
					JSONObject JO2 = objects.getJSONObject(i);
					String vid = JO2.getString("VID");
					Date beginTime = null;
					Date endTime = null;
					String BeginTimeStr = JO2.getString("BeginTime");
					String EndTimeStr = JO2.getString("EndTime");
					// BeginTime and EndTime are read as yyyyMMdd; a missing VID, BeginTime,
					// EndTime or Nos aborts the whole list to null through the outer catch.
					beginTime = getDateByStringConfig(BeginTimeStr);
					endTime = getDateByStringConfig(EndTimeStr);
					String imageNos = JO2.getString("Nos");
					newVidImageNos.setBeginTime(beginTime);
					newVidImageNos.setEndTime(endTime);
					newVidImageNos.setImageNos(imageNos);
					newVidImageNos.setVid(vid);
					// imagePixSize is optional: any Exception while reading or parsing it, a
					// missing key included, is swallowed and the pixel size left unset.
					try {
						String imagePixSizeStr = JO2.getString("imagePixSize");
						ImagePixSize imagePixSize = getImagePixSize(imagePixSizeStr);
						newVidImageNos.setImagePixSize(imagePixSize);
					} catch (Exception e) {

					}
					VidImageNoslist.add(newVidImageNos);

				}
				LogHelper.writeLog("analysisImageNosStrEnd");
			}
		} catch (JSONException jsonexception) {
			TrueMapException.throwStringAnlayErr();
			VidImageNoslist = null;
		}
		return VidImageNoslist;
	}

	/**
	 * Reads the Sizes array into StationCamera calibration records. Each element needs every
	 * listed key, or it is printed and skipped. The double values are narrowed to float, so digits
	 * beyond float precision are lost.
	 */
	public static ArrayList<StationCamera> getCameraInfos(String json) throws TrueMapException {
		ArrayList<StationCamera> cameraInfos = new ArrayList<StationCamera>();
		try {
			LogHelper.writeLog("analysisStationListJsonbegin");
			if (!json.equals("")) {
				JSONObject jsonobject01 = new JSONObject(json);
				String jsonstatus = jsonobject01.getString("Status");
				LogHelper.writeLog("analysisStationListJsonbegin01");
				if (jsonstatus.charAt(0) == '0') {
					TrueMapException.throwNotFindStation();
					cameraInfos = null;
				} else {
					JSONArray cameraArray = jsonobject01.getJSONArray("Sizes");
					int length = cameraArray.length();
					for(int i=0;i<length;i++){
						try {
							JSONObject curcamera = cameraArray.getJSONObject(i);
							StationCamera camera = new StationCamera();
				 			String VID = curcamera.getString("VID"); 
				 			// CheckDate goes through getDateByString, so only its "yyyy-MM-dd"
				 			// part before the first space counts.
				 			Date CheckDate = getDateByString(curcamera.getString("CheckDate"));
				 			String CameraNo = curcamera.getString("CameraNo"); 
				 			ImagePixSize Pixel = new ImagePixSize(curcamera.getString("Pixel")); 
				 			float HView = (float) curcamera.getDouble("HView");
				 			float WView = (float) curcamera.getDouble("WView");
				 			float PurView = (float) curcamera.getDouble("PurView");
				 			int Col = curcamera.getInt("Col");
				 			int Row = curcamera.getInt("Row");
				 			float F = (float) curcamera.getDouble("F");
				 			float X0 = (float) curcamera.getDouble("X0");
				 			float Y0 = (float) curcamera.getDouble("Y0");
				 			float KY = (float) curcamera.getDouble("KY");
				 			float DX = (float) curcamera.getDouble("DX");
				 			float DY = (float) curcamera.getDouble("DY");
				 			float K1 = (float) curcamera.getDouble("K1");
				 			float K2 = (float) curcamera.getDouble("K2");
				 			float K3 = (float) curcamera.getDouble("K3");
				 			float P1 = (float) curcamera.getDouble("P1");
				 			float P2 = (float) curcamera.getDouble("P2");
				 			float P3 = (float) curcamera.getDouble("P3");
				 			float P4 = (float) curcamera.getDouble("P4");
				 			float AX = (float) curcamera.getDouble("AX");
				 			float AY = (float) curcamera.getDouble("AY");
				 			float AZ = (float) curcamera.getDouble("AZ");
				 			float AYaw = (float) curcamera.getDouble("AYaw");
				 			float APitch = (float) curcamera.getDouble("APitch");
				 			float ARoll = (float) curcamera.getDouble("ARoll");
				 			float RX = (float) curcamera.getDouble("RX");
				 			float RY = (float) curcamera.getDouble("RY");
				 			float RZ = (float) curcamera.getDouble("RZ");
				 			float RYaw = (float) curcamera.getDouble("RYaw");
				 			float RPitch = (float) curcamera.getDouble("RPitch");
				 			float RRoll = (float) curcamera.getDouble("RRoll");
				 			String Pair = curcamera.getString("Pair");
				 			int mobileFlag =  curcamera.getInt("Mobile_Flag");
				 			camera.setInfo(VID,CheckDate,CameraNo,Pixel,
				 					HView,WView,PurView,Col,Row,F,X0,Y0,
				 					KY,DX,DY,K1,K2,K3,P1,P2,P3,P4,AX,AY,
				 					AZ,AYaw,APitch,ARoll,RX,RY,RZ,RYaw,
				 					RPitch,RRoll,Pair);
				 			// Mobile_Flag is not part of setInfo and is set on its own afterwards.
				 			camera.setMobileFlag(mobileFlag);
				 			cameraInfos.add(camera);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}		
					LogHelper.writeLog("analysisStationListJsonend");			
				}
			}
		} catch (JSONException jsonexception) {
			TrueMapException.throwStringAnlayErr();
			cameraInfos = null;
		}
		return cameraInfos;
	}
	
	/**
	 * Reads one calibration record from the top-level object, with no Status and no Mobile_Flag.
	 * If any key is missing, the inner catch prints it and the blank StationCamera created at the
	 * start is returned, not null. Only unparseable JSON gives throwStringAnlayErr() and null.
	 */
	public static StationCamera getCameraInfoCloud(String json) throws TrueMapException {
		StationCamera cameraInfos = new StationCamera();
		try {
			LogHelper.writeLog("analysisStationListJsonbegin");
			if (!json.equals("")) {
				JSONObject jsonobject01 = new JSONObject(json);
				LogHelper.writeLog("analysisStationListJsonbegin01");
					try {
						JSONObject curcamera = jsonobject01;
						StationCamera camera = new StationCamera();
			 			String VID = curcamera.getString("VID"); 
			 			curcamera.getString("CheckDate");
			 			// CheckDate is an object whose $date string is parsed by
			 			// getDateOnLineByString, so only the date before 'T' is kept.
			 			JSONObject jOCheckDateObj = curcamera.getJSONObject("CheckDate");
			 			Date CheckDate = getDateOnLineByString(jOCheckDateObj.getString("$date"));
			 			String CameraNo = curcamera.getString("CameraNo"); 
			 			ImagePixSize Pixel = new ImagePixSize(curcamera.getString("Pixel")); 
			 			float HView = (float) curcamera.getDouble("HView");
			 			float WView = (float) curcamera.getDouble("WView");
			 			float PurView = (float) curcamera.getDouble("PurView");
			 			int Col = curcamera.getInt("Col");
			 			int Row = curcamera.getInt("Row");
			 			float F = (float) curcamera.getDouble("F");
			 			float X0 = (float) curcamera.getDouble("X0");
			 			float Y0 = (float) curcamera.getDouble("Y0");
			 			float KY = (float) curcamera.getDouble("KY");
			 			float DX = (float) curcamera.getDouble("DX");
			 			float DY = (float) curcamera.getDouble("DY");
			 			float K1 = (float) curcamera.getDouble("K1");
			 			float K2 = (float) curcamera.getDouble("K2");
			 			float K3 = (float) curcamera.getDouble("K3");
			 			float P1 = (float) curcamera.getDouble("P1");
			 			float P2 = (float) curcamera.getDouble("P2");
			 			float P3 = (float) curcamera.getDouble("P3");
			 			float P4 = (float) curcamera.getDouble("P4");
			 			float AX = (float) curcamera.getDouble("AX");
			 			float AY = (float) curcamera.getDouble("AY");
			 			float AZ = (float) curcamera.getDouble("AZ");
			 			float AYaw = (float) curcamera.getDouble("AYaw");
			 			float APitch = (float) curcamera.getDouble("APitch");
			 			float ARoll = (float) curcamera.getDouble("ARoll");
			 			float RX = (float) curcamera.getDouble("RX");
			 			float RY = (float) curcamera.getDouble("RY");
			 			float RZ = (float) curcamera.getDouble("RZ");
			 			float RYaw = (float) curcamera.getDouble("RYaw");
			 			float RPitch = (float) curcamera.getDouble("RPitch");
			 			float RRoll = (float) curcamera.getDouble("RRoll");
			 			String Pair = curcamera.getString("Pair");
			 			camera.setInfo(VID,CheckDate,CameraNo,Pixel,
			 					HView,WView,PurView,Col,Row,F,X0,Y0,
			 					KY,DX,DY,K1,K2,K3,P1,P2,P3,P4,AX,AY,
			 					AZ,AYaw,APitch,ARoll,RX,RY,RZ,RYaw,
			 					RPitch,RRoll,Pair);
			 			cameraInfos = camera;
					} catch (JSONException e) {
						e.printStackTrace();
					}			
					LogHelper.writeLog("analysisStationListJsonend");			
			
			}
		} catch (JSONException jsonexception) {
			TrueMapException.throwStringAnlayErr();
			cameraInfos = null;
		}
		return cameraInfos;
	}

	/**
	 * Splits ExistInfo on '|' into integers, e.g. "1|0|1" gives [1, 0, 1]. A JSONException calls
	 * throwStringAnlayErr() and still returns the list built so far, empty or partial, rather than
	 * null. A non-integer part, including the single empty string that an empty ExistInfo splits
	 * into, throws NumberFormatException, which is not caught here.
	 */
	public static ArrayList<Integer> IsExistStationsByCoords(String json)throws TrueMapException {
		ArrayList<Integer> IsExistStationsByCoords = new ArrayList<Integer>();
		try {
			JSONObject jsonobject01 = new JSONObject(json);
			String jsonstatus = jsonobject01.getString("Status");
			if (jsonstatus.charAt(0) == '0') {
				TrueMapException.throwNotFindStation();
				IsExistStationsByCoords = null;
			} else {
				String coords = jsonobject01.getString("ExistInfo");
				String[] inExistStrs = coords.split("\\|");
				if (inExistStrs != null) {
					for (int i = 0; i < inExistStrs.length; i++) {
						Integer inexistInteger;
						inexistInteger = Integer.parseInt(inExistStrs[i]);
						IsExistStationsByCoords.add(inexistInteger);

					}
				}
			}
		} catch (JSONException jsonexception) {
			TrueMapException.throwStringAnlayErr();
		}
		return IsExistStationsByCoords;
	}
	
	public static void getStationIdByUrl(String url) {
		int index = url.lastIndexOf("/");
		String imageid = url.substring(index+1);
		String[] strs = imageid.split("-");
		String VID = strs[0];
		String DateStr = strs[2];
	}
	
	/**
	 * Reduces a camera list to three entries in the order of the defaults: yaw - 45, yaw, yaw +
	 * 45. A null list gives default cameras "5", "1" and "3" at 1392 by 1040, with yaws not
	 * wrapped, so yaw 10 gives -35, 10 and 55. An empty list gives an empty result because no size
	 * branch matches. One camera fills all three slots. Two cameras give [higher yaw, lower yaw,
	 * higher yaw].
	 */
	public List<Camera> calculateCameraIndex(List<Camera> cameras, double yaw) {
		List<Camera> cameraResult;
		if (cameras==null) {
			cameraResult = new ArrayList<Camera>();
			Camera camera5 = new Camera();
			camera5.setCameraNo("5");
			camera5.setYaw(yaw-45);
			camera5.setWidth(1392);
			camera5.setHeight(1040);
			cameraResult.add(camera5);
			Camera camera1 = new Camera();
			camera1.setCameraNo("1");
			camera1.setYaw(yaw);
			camera1.setWidth(1392);
			camera1.setHeight(1040);
			cameraResult.add(camera1);
			Camera camera3 = new Camera();
			camera3.setCameraNo("3");
			camera3.setYaw(yaw+45);
			camera3.setWidth(1392);
			camera3.setHeight(1040);
			cameraResult.add(camera3);
		}else {
			cameraResult = new ArrayList<Camera>();
			Comparator comparator = new ComparatorCamera();  
			// The sort runs in place, so the caller's list ends up ordered by ascending yaw.
			Collections.sort(cameras,comparator);
			if (cameras.size()==1) {
				cameraResult.add(cameras.get(0));
				cameraResult.add(cameras.get(0));
				cameraResult.add(cameras.get(0));
			}else if(cameras.size()==2){
				cameraResult.add(cameras.get(cameras.size()-1));
				cameraResult.add(cameras.get(0));
				cameraResult.add(cameras.get(cameras.size()-1));
			}else if(cameras.size()>2){
				// With three or more cameras, the middle slot is the lowest-yaw camera when its
				// distance from 0 is at most the highest yaw's distance from 360; otherwise it is
				// the highest-yaw camera. Example: yaws 10, 130, 250 give 10 ≤ 110, so the slots
				// are 250, 10, 130. Yaws 100, 200, 350 give 100 > 10, so the slots are 200, 350,
				// 100.
				double yaw1 = cameras.get(0).getYaw();
				double yaw2 = cameras.get(cameras.size()-1).getYaw();
				double dif1 = yaw1-(double)0;
				double dif2 = (double)360-yaw2;
				if (dif1<=dif2) {
					// A side neighbour within 15 degrees of the middle camera is passed over for
					// the next one in sort order. The check uses a plain absolute difference, so
					// yaws 355 and 5 count as 350 apart.
					if (Math.abs(cameras.get(cameras.size()-1).getYaw()-cameras.get(0).getYaw())<15) {
						cameraResult.add(cameras.get(cameras.size()-2));
					}else {
						cameraResult.add(cameras.get(cameras.size()-1));
					}
					cameraResult.add(cameras.get(0));
					if (Math.abs(cameras.get(1).getYaw()-cameras.get(0).getYaw())<15) {
						cameraResult.add(cameras.get(2));
					}else {
						cameraResult.add(cameras.get(1));
					}
				}else {
					if (Math.abs(cameras.get(cameras.size()-2).getYaw()-cameras.get(cameras.size()-1).getYaw())<15) {
						cameraResult.add(cameras.get(cameras.size()-3));
					}else {
						cameraResult.add(cameras.get(cameras.size()-2));
					}
					cameraResult.add(cameras.get(cameras.size()-1));
					if (Math.abs(cameras.get(0).getYaw()-cameras.get(cameras.size()-1).getYaw())<15) {
						cameraResult.add(cameras.get(1));
					}else {
						cameraResult.add(cameras.get(0));
					}
				}
			}
		}
			
		
		return cameraResult;
	}
	
	public String assembleDMIUrl(String imgID, int cameraIndex, int I, int J, int K, String cityCode, String dmiString) {
		String DataType = "B";
		String[] splitimgId = imgID.split("-");
		String newImgId = new StringBuilder(splitimgId[0]).append("-").append(dmiString).append("-").append(splitimgId[2]).toString();
			ConfigureData cur_data = ConfigureUtils.configure_DMI;
			
			
			StringBuilder sb = new StringBuilder("http://");
			// I == -1 resets all three indices to 0, so the level and both indices in the name
			// become 0.
			if (I == -1) {
				K = 0;
				I = 0;
				J = 0;
			}
			// Tile_Dir is appended with no separator before cityCode, and the indices follow in K,
			// I, J order.
			sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/");
			sb.append(newImgId).append("-").append(DataType).append("-").append("2").append("-").append(K).append("-").append(I)
					.append("-").append(J).append(".jpg");
			return sb.toString();		
		}
	
	
	/**
	 * Builds a type C image URL from ConfigureUtils.configure_360. getImageID swaps "-0-" for
	 * "-V-", so "G-0-T" with K 1, I 2, J 3 gives .../G-V-T-C-2-1-2-3.jpg. isSmall forces all three
	 * indices to 0.
	 */
	public String assemblePanoramaUrl(String imgID,int I, int J, int K,
			String cityCode, boolean isSmall) {
		String DataType = "C";
		String tamp_imageID = null;
		// If getImageID fails, tamp_imageID stays null and StringBuilder appends the text "null"
		// in its place.
		try {
			tamp_imageID = getImageID(imgID, "V");
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		ConfigureData cur_data = ConfigureUtils.configure_360;
		StringBuilder sb = new StringBuilder("http://");
		if (isSmall == true) {
			K = 0;
			I = 0;
			J = 0;
		}
		sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/");
		sb.append(tamp_imageID).append("-").append(DataType).append("-").append("2").append("-").append(K).append("-").append(I)
				.append("-").append(J).append(".jpg");
		return sb.toString();
	}

	/**
	 * Type D variant using ConfigureUtils.configure_sin360 and the fixed level field "1" instead
	 * of "2". Unlike its neighbours, it takes isSmall before cityCode in its parameter list.
	 */
	public String assembleSinglePanoramaUrl(String imgID, int I, int J,
			int K, boolean isSmall, String cityCode) {
		String DataType = "D";
		ConfigureData cur_data = ConfigureUtils.configure_sin360;
		StringBuilder sb = new StringBuilder("http://");
		if (isSmall) {
			K = 0;
			J = 0;
			I = 0;
		}
		String tamp_imageID = null;
		try {
			tamp_imageID = getImageID(imgID, "V");
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/");
		sb.append(tamp_imageID).append("-").append(DataType).append("-").append("1")
				.append("-").append(K).append("-").append(I).append("-")
				.append(J).append(".jpg");
		return sb.toString();
	}
	
	/**
	 * Type E variant of assemblePanoramaUrl using ConfigureUtils.configure_E360; the name and
	 * index rules are the same.
	 */
	public String assembleEPanoramaUrl(String imgID,int I, int J, int K,
			String cityCode, boolean isSmall) {
		String DataType = "E";
		String tamp_imageID = null;
		try {
			tamp_imageID = getImageID(imgID, "V");
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		ConfigureData cur_data = ConfigureUtils.configure_E360;
		StringBuilder sb = new StringBuilder("http://");
		if (isSmall == true) {
			K = 0;
			I = 0;
			J = 0;
		}
		sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/");
		sb.append(tamp_imageID).append("-").append(DataType).append("-").append("2").append("-").append(K).append("-").append(I)
				.append("-").append(J).append(".jpg");
		return sb.toString();
	}
	
	/**
	 * Type F variant of assemblePanoramaUrl using ConfigureUtils.configure_F360; the name and
	 * index rules are the same.
	 */
	public String assembleFPanoramaUrl(String imgID,int I, int J, int K,
			String cityCode, boolean isSmall) {
		String DataType = "F";
		String tamp_imageID = null;
		try {
			tamp_imageID = getImageID(imgID, "V");
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		ConfigureData cur_data = ConfigureUtils.configure_F360;
		StringBuilder sb = new StringBuilder("http://");
		if (isSmall == true) {
			K = 0;
			I = 0;
			J = 0;
		}
		sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/");
		sb.append(tamp_imageID).append("-").append(DataType).append("-").append("2").append("-").append(K).append("-").append(I)
				.append("-").append(J).append(".jpg");
		return sb.toString();
	}
	
	/**
	 * Type G variant using ConfigureUtils.configure_G360 and the fixed field "1", like the type D
	 * builder.
	 */
	public String assembleGPanoramaUrl(String imgID,int I, int J, int K,
			String cityCode, boolean isSmall) {
		String DataType = "G";
		String tamp_imageID = null;
		try {
			tamp_imageID = getImageID(imgID, "V");
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		ConfigureData cur_data = ConfigureUtils.configure_G360;
		StringBuilder sb = new StringBuilder("http://");
		if (isSmall == true) {
			K = 0;
			I = 0;
			J = 0;
		}
		sb.append(cur_data.getPicIpAddress()).append(":").append(cur_data.getTile_Port()).append("/").append(cur_data.getTile_Dir()).append(cityCode).append("/");
		sb.append(tamp_imageID).append("-").append(DataType).append("-").append("1").append("-").append(K).append("-").append(I)
				.append("-").append(J).append(".jpg");
		return sb.toString();
	}
	
	/**
	 * Orders Camera objects by ascending yaw for calculateCameraIndex. It never returns 0: equal
	 * yaws report the first argument as smaller.
	 */
	public class ComparatorCamera implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			Camera data_o0 = (Camera) arg0;
			Camera data_o1 = (Camera) arg1;
			double data1 = data_o0.getYaw();
			double data2 = data_o1.getYaw();

			boolean data_bool = data1 <= data2 ? true : false;

			return data_bool ? -1 : 1;
		}
	}
}
