package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Marker.MarkerInfoEx;
import com.qualelin.TV.Marker.MarkerSymbol;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.StationRelation;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data layer of the viewers. Each query goes by its data source: onLine_Type to
 * OnLDViewManager (the station database and tile server), offLine_Type to GetLocalImage (the
 * offline folder). Id helpers work on the id strings alone and camera lookups on
 * ConfigureUtils.cameraNos.
 *
 * Tolerances are in degrees for both sources; the cloud coordinate lookup takes them in units of
 * 1/100000 degree, so they are converted on the way there.
 */
public class LDViewManager {

	/**
	 * GetInfoByCloud.getStationByCoord divides its tolerance by this.
	 */
	private static final double CLOUD_TOLERANCE_UNIT = 100000;

	public LDViewManager() {
	}

	private static double onlineTolerance(double tolerance) {
		if (ConfigureUtils.onlineDateVersion == 2) {
			return tolerance * CLOUD_TOLERANCE_UNIT;
		}
		return tolerance;
	}

	// ---------------------------------------------------------------- stations

	public static StationInfoEx getStationInfoExByStationId(String stationId, int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			StationInfoEx ret = new StationInfoEx();
			GetLocalImage.getStationByStationId(stationId, ret);
			return ret;
		}
		return OnLDViewManager.getStationInfoExByStationId(stationId);
	}

	public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance,
			int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			StationInfoEx ret = new StationInfoEx();
			GetLocalImage.getStationByCoord(longitude, latitude, tolerance, ret);
			return ret;
		}
		return OnLDViewManager.getStationInfoExByLonLat(longitude, latitude, onlineTolerance(tolerance), 2);
	}

	public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance,
			int stationType, int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			StationInfoEx ret = new StationInfoEx();
			GetLocalImage.getStationByCoord(longitude, latitude, tolerance, stationType, ret);
			return ret;
		}
		return OnLDViewManager.getStationInfoExByLonLat(longitude, latitude, onlineTolerance(tolerance), stationType);
	}

	/**
	 * The nearest DMI station heading within 90 degrees of yaw. Online there is no heading
	 * filter.
	 */
	public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance,
			double yaw, int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			StationInfoEx ret = new StationInfoEx();
			GetLocalImage.getStationByCoord(longitude, latitude, tolerance, yaw, ret);
			return ret;
		}
		return OnLDViewManager.getStationInfoExByLonLat(longitude, latitude, onlineTolerance(tolerance), 2);
	}

	public static StationInfoEx getStationInfoExByLonLat(double longitude, double latitude, double tolerance,
			double yaw, int stationType, int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			StationInfoEx ret = new StationInfoEx();
			GetLocalImage.getStationByCoord(longitude, latitude, tolerance, yaw, stationType, ret);
			return ret;
		}
		return OnLDViewManager.getStationInfoExByLonLat(longitude, latitude, onlineTolerance(tolerance), stationType);
	}

	/**
	 * The public form of a station: id, position and heading. Null gives null.
	 */
	public static StationInfo getStationByStationEx(StationInfoEx stationInfoEx) throws TrueMapException {
		if (stationInfoEx == null) {
			return null;
		}
		StationInfo stationInfo = new StationInfo();
		stationInfo.setStationId(stationInfoEx.getStationId());
		stationInfo.setCoord(new Coord(stationInfoEx.getLon(), stationInfoEx.getLat()));
		stationInfo.setYaw(stationInfoEx.getYaw());
		return stationInfo;
	}

	/**
	 * The station to go on with at a crossing: the station itself while it has a next station,
	 * else the first junction leaving it, heading along the junction angle. A station with neither
	 * is returned as it is.
	 */
	public static StationInfo getStationByStationExJuction(StationInfoEx stationInfoEx, int dataSource)
			throws TrueMapException {
		if (stationInfoEx == null || stationInfoEx.getStationId() == null) {
			return getStationByStationEx(stationInfoEx);
		}
		String next = stationInfoEx.getStationIdNext();
		if (next == null || next.equals("")) {
			ArrayList<StationInfoEx> joints = getStationJoints(stationInfoEx.getStationId(), 1, dataSource);
			if (joints != null && !joints.isEmpty() && joints.get(0).getStationId() != null) {
				return getStationByStationEx(joints.get(0));
			}
		}
		return getStationByStationEx(stationInfoEx);
	}

	public static ArrayList<StationInfo> getStationInfoListByExList(ArrayList<StationInfoEx> stationInfoExList,
			int dataSource) throws TrueMapException {
		if (stationInfoExList == null) {
			return null;
		}
		ArrayList<StationInfo> list = new ArrayList<StationInfo>();
		for (StationInfoEx stationInfoEx : stationInfoExList) {
			list.add(getStationByStationEx(stationInfoEx));
		}
		return list;
	}

	/**
	 * The stations an arrow can lead to, each with its heading relative to the station: the
	 * previous and next stations, and where one is missing the junctions on that side.
	 */
	public static ArrayList<StationRelation> getStationRelationByStationEx(StationInfoEx stationInfoEx,
			int dataSource) throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return OnLDViewManager.getStationRelationByStationEx(stationInfoEx);
		}
		ArrayList<StationRelation> relations = new ArrayList<StationRelation>();
		addOfflineRelation(relations, stationInfoEx, stationInfoEx.getStationIdPre(), 0);
		addOfflineRelation(relations, stationInfoEx, stationInfoEx.getStationIdNext(), 1);
		return relations;
	}

	private static void addOfflineRelation(ArrayList<StationRelation> relations, StationInfoEx station,
			String neighbourId, int direction) throws TrueMapException {
		if (neighbourId != null && !neighbourId.equals("")) {
			StationInfoEx neighbour = getStationInfoExByStationId(neighbourId, DataTypeEnum.offLine_Type);
			double northYaw = PanoramaUtil.getYawByPoints(station.getLon(), station.getLat(), neighbour.getLon(),
					neighbour.getLat());
			double yaw = northYaw - station.getYaw();
			relations.add(newRelation(neighbourId, yaw < 0 ? yaw + 360 : yaw, northYaw, station, neighbour));
		} else {
			ArrayList<StationInfoEx> joints = new ArrayList<StationInfoEx>();
			GetLocalImage.getStationJunction(joints, station.getStationId(), direction);
			for (StationInfoEx joint : joints) {
				double northYaw = (station.getYaw() + joint.getYaw()) % 360;
				relations.add(newRelation(joint.getStationId(), joint.getYaw(), northYaw, station, joint));
			}
		}
	}

	/**
	 * yaw relative to the station heading, northYaw from north; the radius is the distance in
	 * degrees and the road name that of the neighbour.
	 */
	private static StationRelation newRelation(String stationId, double yaw, double northYaw, StationInfoEx station,
			StationInfoEx neighbour) {
		StationRelation relation = new StationRelation();
		relation.setStationID(stationId);
		relation.setYaw(yaw);
		relation.setNorthYaw(northYaw);
		relation.setRadius(Math.hypot(neighbour.getLon() - station.getLon(), neighbour.getLat() - station.getLat()));
		relation.setRoadName(neighbour.getAddress());
		return relation;
	}

	public static StationInfoEx getStationNeighbor(String stationID, int distance, int dataSource)
			throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			return GetLocalImage.getStationNeighbor(stationID, distance);
		}
		return OnLDViewManager.getStationNeighbor(stationID, distance);
	}

	public static ArrayList<StationInfoEx> getStationSequence(String stationID, int distance, int dataSource)
			throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			return GetLocalImage.getStationSequence(stationID, distance);
		}
		return OnLDViewManager.getStationSequence(stationID, distance);
	}

	public static ArrayList<StationInfoEx> getStationSameDirection(String stationID, int dataSource)
			throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			return GetLocalImage.getStationSameDirection(stationID);
		}
		return OnLDViewManager.getStationSameDirection(stationID);
	}

	/**
	 * Offline: the station facing the other way on the same link, within
	 * ConfigureUtils.uturnTolerance degrees; the list is empty when there is none.
	 */
	public static ArrayList<StationInfoEx> getStationOppositeDirection(String stationID, int dataSource)
			throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ArrayList<StationInfoEx> list = new ArrayList<StationInfoEx>();
			StationInfoEx ret = new StationInfoEx();
			if (GetLocalImage.getStationOppositeDirection(ret, stationID, ConfigureUtils.uturnTolerance)
					&& ret.getStationId() != null && !ret.getStationId().equals(stationID)) {
				list.add(ret);
			}
			return list;
		}
		return OnLDViewManager.getStationOppositeDirection(stationID);
	}

	/**
	 * direction 1: the stations the junctions of stationID lead to; 0: the stations whose
	 * junctions lead to it.
	 */
	public static ArrayList<StationInfoEx> getStationJoints(String stationID, int direction, int dataSource)
			throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ArrayList<StationInfoEx> list = new ArrayList<StationInfoEx>();
			GetLocalImage.getStationJunction(list, stationID, direction);
			return list;
		}
		return OnLDViewManager.getStationJoints(stationID, direction);
	}

	public static ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords, double tolerance, int type,
			int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ArrayList<Integer> result = new ArrayList<Integer>();
			for (Coord coord : coords) {
				ArrayList<StationInfoEx> found = new ArrayList<StationInfoEx>();
				GetLocalImage.getStationByCoordList(coord.getLon(), coord.getLat(), tolerance, found);
				result.add(found.isEmpty() ? 0 : 1);
			}
			return result;
		}
		return OnLDViewManager.IsExistStationsByCoords(coords, tolerance, type);
	}

	/**
	 * The nearest station to each point, an empty StationInfoEx where there is none. Offline the
	 * DMI stations (DataType 2) are searched whatever the type.
	 */
	public static ArrayList<StationInfoEx> getStationsByCoords(ArrayList<Coord> coords, double tolerance, int type,
			int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ArrayList<StationInfoEx> result = new ArrayList<StationInfoEx>();
			for (Coord coord : coords) {
				ArrayList<StationInfoEx> found = new ArrayList<StationInfoEx>();
				GetLocalImage.getStationByCoordList(coord.getLon(), coord.getLat(), tolerance, found);
				StationInfoEx nearest = null;
				double best = Double.MAX_VALUE;
				for (StationInfoEx station : found) {
					double d = Math.pow(station.getX() - coord.getLon(), 2) + Math.pow(station.getY() - coord.getLat(), 2);
					if (d < best) {
						best = d;
						nearest = station;
					}
				}
				if (nearest != null) {
					result.add(getStationInfoExByStationId(nearest.getStationId(), dataSource));
				} else {
					result.add(new StationInfoEx());
				}
			}
			return result;
		}
		return OnLDViewManager.getStationsByCoords(coords, tolerance, type);
	}

	public static ArrayList<StationInfoEx> getStationsByOneCoords(Coord coords, double tolerance, int type, int count,
			int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			ArrayList<StationInfoEx> found = new ArrayList<StationInfoEx>();
			GetLocalImage.getStationByCoordList(coords.getLon(), coords.getLat(), tolerance, found);
			ArrayList<StationInfoEx> result = new ArrayList<StationInfoEx>();
			for (int i = 0; i < found.size() && i < count; i++) {
				result.add(getStationInfoExByStationId(found.get(i).getStationId(), dataSource));
			}
			return result;
		}
		return OnLDViewManager.getStationsByOneCoords(coords, tolerance, type, count);
	}

	// ---------------------------------------------------------------- cameras

	public static ArrayList<StationCamera> getAllCameraInfos(int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			return GetLocalImage.getCameraInfos();
		}
		return OnLDViewManager.getAllCameraInfos();
	}

	/**
	 * Groups the calibrated cameras by vehicle (VID) and calibration date. Each group is valid from
	 * its date up to the vehicle's next calibration; its ImageNos lists the camera numbers ordered
	 * by mounting yaw from left to right (so the first three are the left, middle and right
	 * camera), and its pixel size is that of its cameras.
	 */
	public static ArrayList<VidImageNos> getVidImageNos(ArrayList<StationCamera> stationCameras)
			throws TrueMapException {
		ArrayList<VidImageNos> result = new ArrayList<VidImageNos>();
		if (stationCameras == null) {
			return result;
		}
		Map<String, ArrayList<StationCamera>> groups = new LinkedHashMap<String, ArrayList<StationCamera>>();
		for (StationCamera camera : stationCameras) {
			if (camera.getVID() == null || camera.getCheckDate() == null) {
				continue;
			}
			String key = camera.getVID() + "|" + dayOf(camera.getCheckDate());
			if (!groups.containsKey(key)) {
				groups.put(key, new ArrayList<StationCamera>());
			}
			groups.get(key).add(camera);
		}
		for (ArrayList<StationCamera> group : groups.values()) {
			Collections.sort(group, new Comparator<StationCamera>() {
				@Override
				public int compare(StationCamera a, StationCamera b) {
					return Double.compare(mountYaw(a), mountYaw(b));
				}
			});
			StationCamera first = group.get(0);
			StringBuilder nos = new StringBuilder();
			for (StationCamera camera : group) {
				nos.append(camera.getCameraNo());
			}
			VidImageNos vidImageNos = new VidImageNos();
			vidImageNos.setVid(first.getVID());
			vidImageNos.setBeginTime(first.getCheckDate());
			vidImageNos.setImageNos(nos.toString());
			vidImageNos.setImagePixSize(first.getPixel());
			result.add(vidImageNos);
		}
		for (VidImageNos vidImageNos : result) {
			Date end = null;
			for (VidImageNos other : result) {
				if (other.getVid().equals(vidImageNos.getVid()) && other.getBeginTime().after(vidImageNos.getBeginTime())
						&& (end == null || other.getBeginTime().before(end))) {
					end = other.getBeginTime();
				}
			}
			if (end != null) {
				Calendar dayBefore = Calendar.getInstance();
				dayBefore.setTime(end);
				dayBefore.add(Calendar.DAY_OF_MONTH, -1);
				end = dayBefore.getTime();
			}
			vidImageNos.setEndTime(end != null ? end : new Date(Long.MAX_VALUE));
		}
		return result;
	}

	private static double mountYaw(StationCamera camera) {
		double yaw = camera.getAYaw() % 360;
		if (yaw > 180) {
			yaw -= 360;
		} else if (yaw <= -180) {
			yaw += 360;
		}
		return yaw;
	}

	private static long dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The camera numbers of the vehicle and date of a station or image id (VID-x-yyyyMMdd...),
	 * from ConfigureUtils.cameraNos: the entry of that VID whose period holds the date.
	 */
	public static VidImageNos getCameraInfoByStationID(String stationID) throws TrueMapException {
		String vid = StringAnlaysis.getVidByStaionID(stationID);
		Date date = StringAnlaysis.getDateByStaionID(stationID);
		if (vid != null && date != null && ConfigureUtils.cameraNos != null) {
			long day = dayOf(date);
			for (VidImageNos vidImageNos : ConfigureUtils.cameraNos) {
				if (vid.equals(vidImageNos.getVid()) && dayOf(vidImageNos.getBeginTime()) <= day
						&& day <= dayOf(vidImageNos.getEndTime())) {
					return vidImageNos;
				}
			}
		}
		TrueMapException.throwStringAnlayErr();
		return null;
	}

	public static ImagePixSize getImageRowColBystationID(String stationID) throws TrueMapException {
		return getCameraInfoByStationID(stationID).getImagePixSize();
	}

	public static String getLeftCameraID(String stationID, String cameraID) throws TrueMapException {
		return StringAnlaysis.getLeftcameraID(getCameraInfoByStationID(stationID).getImageNos(), cameraID);
	}

	public static String getRightCameraID(String stationID, String cameraID) throws TrueMapException {
		return StringAnlaysis.getRightcameraID(getCameraInfoByStationID(stationID).getImageNos(), cameraID);
	}

	public static StationCamera getCameraInfoByImageID(String imageID, int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			return GetLocalImage.getCameraInfo(imageID);
		}
		String vid = StringAnlaysis.getVidByStaionID(imageID);
		String cameraID = StringAnlaysis.getCameraIDByImageID(imageID);
		Date date = StringAnlaysis.getDateByStaionID(imageID);
		StationCamera found = null;
		ArrayList<StationCamera> cameras = OnLDViewManager.getAllCameraInfos();
		if (cameras != null) {
			for (StationCamera camera : cameras) {
				if (camera.getVID() != null && camera.getVID().equals(vid) && cameraID.equals(camera.getCameraNo())
						&& (date == null || camera.getCheckDate() == null || !camera.getCheckDate().after(date))) {
					found = camera;
				}
			}
		}
		return found != null ? found : new StationCamera();
	}

	/**
	 * The image of the same station taken by the camera paired with this image's camera (its
	 * stereo partner); null when the camera has no pair.
	 */
	public static String getMatchImageID(String imageID, int dataSource) throws TrueMapException {
		StationCamera camera = getCameraInfoByImageID(imageID, dataSource);
		if (camera.getPair() == null || camera.getPair().equals("")) {
			return null;
		}
		return StringAnlaysis.getImageID(StringAnlaysis.getStationIdByImageID(imageID), camera.getPair());
	}

	// ---------------------------------------------------------------- ids

	public static String getImageIDByStationID(String stationID, String cameraID) throws TrueMapException {
		return StringAnlaysis.getImageID(stationID, cameraID);
	}

	public static String getStationIDByImageID(String imageID) throws TrueMapException {
		return StringAnlaysis.getStationIdByImageID(imageID);
	}

	public static String getCameraIDByImageID(String imageID) throws TrueMapException {
		return StringAnlaysis.getCameraIDByImageID(imageID);
	}

	// ---------------------------------------------------------------- images

	/**
	 * The whole image (online the level-0 tile).
	 */
	public static Bitmap searchImagebyid(String imageID, int dataSource) throws TrueMapException {
		if (dataSource == DataTypeEnum.offLine_Type) {
			return GetLocalImage.GetImageTileByImageID(imageID);
		}
		return OnLDViewManager.searchImagebyid(imageID, 0, 0, 0);
	}

	// ---------------------------------------------------------------- measures

	/**
	 * Ground point seen at (leftX, leftY) in the left image and (rightX, rightY) in the right
	 * image: the two viewing rays, each from its station along the station heading turned by the
	 * camera's mounting yaw and by the point's horizontal place in the image (x from 0 at the left
	 * edge to 1 at the right edge, across the camera's horizontal view angle), are intersected on
	 * the ground. The y fractions do not enter the ground position.
	 */
	public static Coord getReSultMesurePoint(String leftImageID, String rightImageID, double leftX, double leftY,
			double rightX, double rightY, int dataSource) throws TrueMapException {
		double[] left = ray(leftImageID, leftX, dataSource);
		double[] right = ray(rightImageID, rightX, dataSource);
		// Solve left.p + s * left.d = right.p + t * right.d in a plane scaled to metres.
		double cos = Math.cos(Math.toRadians(left[1]));
		double ax = left[0] * cos, ay = left[1], bx = right[0] * cos, by = right[1];
		double det = left[2] * (-right[3]) - left[3] * (-right[2]);
		if (Math.abs(det) < 1e-12) {
			TrueMapException.throwStringAnlayErr();
		}
		double s = ((bx - ax) * (-right[3]) - (by - ay) * (-right[2])) / det;
		return new Coord((ax + s * left[2]) / cos, ay + s * left[3]);
	}

	private static double[] ray(String imageID, double xScale, int dataSource) throws TrueMapException {
		StationInfoEx station = getStationInfoExByStationId(getStationIDByImageID(imageID), dataSource);
		if (station == null || station.getStationId() == null) {
			TrueMapException.throwNotFindStation();
		}
		StationCamera camera = getCameraInfoByImageID(imageID, dataSource);
		double bearing = Math.toRadians(station.getYaw() + camera.getAYaw() + (xScale - 0.5) * camera.getWView());
		return new double[] { station.getLon(), station.getLat(), Math.sin(bearing), Math.cos(bearing) };
	}

	private static final double EARTH_RADIUS = 6371000;

	/**
	 * Distance in metres along the ground between two points (longitude, latitude).
	 */
	public static double getDistanceByPoint(Coord coord0, Coord coord1) throws TrueMapException {
		double lat0 = Math.toRadians(coord0.getLat());
		double lat1 = Math.toRadians(coord1.getLat());
		double dLat = lat1 - lat0;
		double dLon = Math.toRadians(coord1.getLon() - coord0.getLon());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat0) * Math.cos(lat1) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/**
	 * Height between two measured points. A Coord holds no height, so two measured points lie in
	 * the ground plane and the height between them is 0.
	 */
	public static double getHeightByPoint(Coord coord0, Coord coord1) throws TrueMapException {
		return 0;
	}

	// ---------------------------------------------------------------- markers (offline data only)

	/**
	 * Stores a marker at (xScale, yScale) of an image, with the tag of its symbol; returns its new
	 * GUID, "" when it could not be stored, null online.
	 */
	public static String addMarkerToDb(String text, String imageID, double xScale, double yScale, String symbolGuid,
			int dataSource) throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return null;
		}
		MarkerSymbol symbol = GetLocalImage.getMarkerSymbol(symbolGuid);
		String tag = symbol != null && symbol.getTag() != null ? symbol.getTag() : "";
		return GetLocalImage.addMarkerToDb(xScale + "|" + yScale + "|0", imageID, text, tag, 1, null, symbolGuid);
	}

	public static boolean addMarkerAttribute(String markerGuid, String key, String value, int dataSource)
			throws TrueMapException {
		return dataSource == DataTypeEnum.offLine_Type && GetLocalImage.addMarkerAttribute(markerGuid, key, value);
	}

	public static boolean addMarkerAttribute(String markerGuid, String[] key, String[] value, int dataSource)
			throws TrueMapException {
		return dataSource == DataTypeEnum.offLine_Type && GetLocalImage.addMarkerAttribute(markerGuid, key, value);
	}

	public static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException {
		return GetLocalImage.getMarkerAttributeKeys();
	}

	public static ArrayList<MarkerInfo> searchMarkersByImageID(String imageID, int dataSource) throws TrueMapException {
		ArrayList<MarkerInfo> markers = new ArrayList<MarkerInfo>();
		if (dataSource != DataTypeEnum.offLine_Type) {
			return markers;
		}
		ArrayList<MarkerInfoEx> markerExs = GetLocalImage.SearchImageMarkersByImageGuid(imageID);
		if (markerExs != null) {
			for (MarkerInfoEx markerEx : markerExs) {
				markers.add(getMarkerInfo(markerEx));
			}
		}
		return markers;
	}

	public static MarkerInfo searchMarkerByMarkerGuid(String markerGuid, int dataSource) throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return null;
		}
		MarkerInfoEx markerEx = GetLocalImage.SearchMarkerByMarkerGuid(markerGuid);
		if (markerEx == null || markerEx.getGuid() == null) {
			return null;
		}
		return getMarkerInfo(markerEx);
	}

	private static MarkerInfo getMarkerInfo(MarkerInfoEx markerEx) throws TrueMapException {
		MarkerInfo marker = new MarkerInfo();
		marker.setGuid(markerEx.getGuid());
		marker.setName(markerEx.getName());
		marker.setImageID(markerEx.getStationGuid());
		marker.setXScale(StringAnlaysis.getXScaleByPixShape(markerEx.getPixShape()));
		marker.setYScale(StringAnlaysis.getYScaleByPixShape(markerEx.getPixShape()));
		marker.setSymbolGuid(markerEx.getSymbolGuid());
		marker.setTag(markerEx.getTag());
		marker.setType(markerEx.getType());
		return marker;
	}

	public static boolean deleteMarkerFromDb(String markerGuid, int dataSource) throws TrueMapException {
		return dataSource == DataTypeEnum.offLine_Type && GetLocalImage.deleteImageMarker(markerGuid);
	}

	public static boolean deleteMarkerByImageFromDb(String imageID, int dataSource) throws TrueMapException {
		return dataSource == DataTypeEnum.offLine_Type && GetLocalImage.deleteImageMarkerByImage(imageID);
	}

	public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid, int dataSource)
			throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return new ArrayList<MarkerAttribute>();
		}
		return GetLocalImage.getMarkerAttribute(markerGuid);
	}

	public static String[] getSymbolGuids(int dataSource) throws TrueMapException {
		ArrayList<String> list = new ArrayList<String>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			GetLocalImage.getSymbolGuids(list);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Each symbol as "tag_name".
	 */
	public static String[] getSymbolNameAndTags(int dataSource) throws TrueMapException {
		ArrayList<String> list = new ArrayList<String>();
		if (dataSource == DataTypeEnum.offLine_Type) {
			GetLocalImage.getSymbolNameAndTags(list);
		}
		return list.toArray(new String[list.size()]);
	}

	public static String getSymbolGuid(String tag, String symbolName, int dataSource) throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return null;
		}
		return GetLocalImage.getSymbolGuidByTagName(tag, symbolName);
	}

	public static boolean addMarkerSymbol(String guid, String symbolName, String tag, Bitmap symbolBm, int dataSource)
			throws TrueMapException {
		return dataSource == DataTypeEnum.offLine_Type && GetLocalImage.addMarkerSymbol(guid, symbolName, tag, symbolBm);
	}

	public static String getImageIDByAttribute(String key, String value, int dataSource) throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return null;
		}
		return GetLocalImage.getImageIDByAttribute(key, value);
	}

	/**
	 * AR markers of the named symbols within radius metres of a point.
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, double centerLat, double radius,
			String[] markerNames, int dataSource) throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return new ArrayList<MarkerForAR>();
		}
		return GetLocalImage.searchMarkerByCircleEx(centerLon, centerLat, radius, markerNames);
	}

	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(double centerLon, double centerLat, double radius,
			int dataSource) throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return new ArrayList<MarkerForAR>();
		}
		return GetLocalImage.searchMarkerByCircleEx(centerLon, centerLat, radius);
	}

	/**
	 * Values of attribute key that start with value.
	 */
	public static ArrayList<String> getAttributeLikeList(String key, String value, int dataSource)
			throws TrueMapException {
		if (dataSource != DataTypeEnum.offLine_Type) {
			return new ArrayList<String>();
		}
		return GetLocalImage.getAttributeLikeList(key, value);
	}
}
