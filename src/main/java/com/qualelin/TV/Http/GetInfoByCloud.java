/*
 * Reads road-station, junction and camera documents from a MongoDB server and downloads panorama
 * image tiles over HTTP, choosing the server settings and tile URL scheme from the static mode.
 * Most query methods call openCloud, which copies the matching configuration into cur_data, then
 * read cur_data for the database name, run a find, turn each document's toString text into objects
 * through StringAnlaysis, and close the connection. Lookups of one station pass the match to
 * getStationPreNext, which reuses the open connection to fill in the ids of the neighbours one
 * SortIDX below and above on the same SegmentGuid. The coordinate-batch methods build their own
 * connection from a type argument and leave mode and cur_data untouched. Tile download reads
 * cur_data without opening a connection, so openCloud must have run for the current mode first.
 */
package com.qualelin.TV.Http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.Mongo;
import com.mongodb.MongoException;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureData;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.bson.BSONObject;

public class GetInfoByCloud {
	public static final String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet";
	public static final String Table_TrueMap_Marker = "TrueMap_Marker";
	public static final String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute";
	public static final String Table_TrueMap_Symbol = "TrueMap_Symbol";
	/**
	 * Station collection, matched on StationID, SegmentGuid, SortIDX and Direction, with geo
	 * queries on the LonLatShape field.
	 */
	public static final String Table_Truemap_station = "TrueMapStation";
	public static final String Table_Truemap_Camera = "TrueMapCamera";
	public static final String Table_truemap_segment = "TrueMapSegment";
	public static 	final String Table_Truemap_Junction = "TrueMapJunction";

	/**
	 * The three mode values (2, 3, 5) pick both the configuration openCloud loads and the tile URL
	 * format GetImageTileByImageID builds; mode starts as MODE_DMI and can be reassigned by
	 * callers.
	 */
	public static int MODE_DMI =2;
	public static int MODE_360 = 3 ;
	public static int MODE_SIN360 = 5 ;
	public static int mode = MODE_DMI;
	/**
	 * Stays null until the first openCloud call, and after that always holds the configuration of
	 * the mode active at the last openCloud call.
	 */
	public static ConfigureData cur_data = null;
	
	/**
	 * Overwrites cur_data from mode on every call. If mode matches none of the three values,
	 * cur_data keeps its previous value. On UnknownHostException or MongoException the trace is
	 * printed and null is returned.
	 */
	public static Mongo openCloud(){
		Mongo cloud = null;
		try {
			if(mode==MODE_DMI)
			{
				cur_data = ConfigureUtils.configure_DMI;
			}else if(mode == MODE_360)
			{
				cur_data = ConfigureUtils.configure_360;
			}else if(mode == MODE_SIN360)
			{
				cur_data = ConfigureUtils.configure_sin360;
			}
			cloud = new Mongo(cur_data.getCloudIpAddress(),cur_data.getStation_Port());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (MongoException e) {
			e.printStackTrace();
		}
		return cloud;
	}
	
	/**
	 * The caller owns the connection and must pass a non-null one.
	 */
	public static void closeCloud(Mongo cloud){
		cloud.close();
	}
	/**
	 * Finds the station whose StationID equals stationId, then fills in its previous and next station
	 * ids. Any query exception is rethrown as the connect-timeout error. If no document matches,
	 * the null result reaches getStationPreNext and fails there the same way.
	 */
	public static StationInfoEx getStationByStationId(String stationId) throws TrueMapException
	{
		long lastTime1 = System.currentTimeMillis();
		Mongo cloud = openCloud();
		// openCloud has just set cur_data, so the database name matches the current mode.
		DB db = cloud.getDB(cur_data.getStation_Db());
		StationInfoEx stationInfoEx = null;
		try {
			String returnMsg ;
			DBCollection collection=db.getCollection(Table_Truemap_station);
			DBObject condition=new BasicDBObject();
			condition.put("StationID", stationId);
			// limit(1) means the loop body runs at most once.
			DBCursor cur = collection.find(condition).limit(1);
			while(cur.hasNext())
			{
				returnMsg = cur.next().toString();
				stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
			}
		} catch (Exception e) {
			// The connection is closed here because the second try below is skipped on this path
			// and would otherwise be the only place that closes it.
			closeCloud(cloud);
    		TrueMapException.throwConnectTimeOut();
		} 
		try {
			// The neighbour lookup runs on the still-open connection, so the close has to wait
			// until it returns; the finally block closes it whether or not it throws.
			stationInfoEx = getStationPreNext(stationInfoEx,cloud,db);
		} finally {
			closeCloud(cloud);
		}
		return stationInfoEx;
	}
	/**
	 * Query is SegmentGuid equal and SortIDX in {s-1, s+1}; for SortIDX 7 it matches 6 and 8, and
	 * 6 becomes the pre id and 8 the next id. Any pre or next with no match keeps its old value,
	 * the connection is left open for the caller, and any exception, including a null argument,
	 * goes to throwConnectTimeOut.
	 */
	public static StationInfoEx getStationPreNext(StationInfoEx curtationInfoEx,Mongo cloud,DB db) throws TrueMapException{
		try {
			String returnMsg;
			String segmentGuid = curtationInfoEx.getSegmentGuid();
			int sortIdx = curtationInfoEx.getSortIDX();
			DBCollection collection=db.getCollection(Table_Truemap_station);
			DBObject condition=new BasicDBObject();
			condition.put("SegmentGuid", segmentGuid);
			BasicDBList values = new BasicDBList();  
			values.add(sortIdx-1);  
			values.add(sortIdx+1);  
			DBObject in  = new BasicDBObject("$in", values);  
			//增加$in操作符到condition中  
			condition.put("SortIDX", in); 
			DBCursor cur = collection.find(condition);
			StationInfoEx tempStationInfoEx;
			while(cur.hasNext())
			{
				returnMsg = cur.next().toString();
				tempStationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				String tempStationID  = tempStationInfoEx.getStationId();
				if(tempStationInfoEx.getSortIDX() == (sortIdx-1))
				{
					curtationInfoEx.setStationIdPre(tempStationID);
				}else if(tempStationInfoEx.getSortIDX() == (sortIdx+1))
				{
					curtationInfoEx.setStationIdNext(tempStationID);
				}
			}
		} catch (Exception e) {
			TrueMapException.throwConnectTimeOut();
		}
		return curtationInfoEx;
	}
	/**
	 * Uses the same neighbour query but returns the raw matches in cursor order, without marking
	 * which is before or after, and opens and closes its own connection.
	 */
	public static ArrayList<StationInfoEx> getStationPreNext(String segmentGuid,int sortIdx) throws TrueMapException{
		ArrayList<StationInfoEx> stationInfoExList = new  ArrayList<StationInfoEx>();
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		try {
			String returnMsg;
			DBCollection collection=db.getCollection(Table_Truemap_station);
			DBObject condition=new BasicDBObject();
			condition.put("SegmentGuid", segmentGuid);
			BasicDBList values = new BasicDBList();  
			values.add(sortIdx-1);  
			values.add(sortIdx+1);  
			DBObject in  = new BasicDBObject("$in", values);  
			//增加$in操作符到condition中  
			condition.put("SortIDX", in); 
			DBCursor cur = collection.find(condition);
			StationInfoEx stationInfoEx;
			while(cur.hasNext())
			{
				returnMsg = cur.next().toString();
				stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				stationInfoExList.add(stationInfoEx);
			}
		} catch (Exception e) {
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}
		// Closes the connection on the success path as well.
		closeCloud(cloud);
		return stationInfoExList;
	}
	public static Bitmap GetImageTileByImageID(String imageID, int zoom,
			int row, int col) throws TrueMapException {
		String httppre = "http://";
		
		String urlHttp = "";
		Log.v("GetImageTile", "ImageID row-col:" +  row+ "-"+col );
		int number = returnNumber(row,col);
		if(mode==MODE_SIN360)
		{
			String dataType = "D";
			// At zoom 0 the id, row and column go into the URL unchanged: imageID "X" with row 1
			// and column 2 gives .../X-D-2-0-1-2.jpg.
			if(zoom==0)
			{
				urlHttp = httppre+cur_data.getPicIpAddress()+":"+cur_data.getTile_Port()+"/"+cur_data.getTile_Dir()+"/"+imageID+"-"+dataType+"-2-"+zoom+"-"+row+"-"+col+".jpg";
			}else
			{
				int tileLevel = 3;
				// The id must split on '-' into at least three parts; the middle part becomes
				// row+1 and the level is fixed at 3. For "a-b-c", row 2 and column 3, the URL ends
				// in a-3-c-D-2-3-1-1.jpg.
				String []splitimgId = imageID.split("-");
				String newImgId = splitimgId[0]+"-"+(row+1)+"-"+splitimgId[2];
				int calRow = 0;
				int calCol = 0 ; 
				// Maps column 0 to 3 onto a 2x2 grid: 0 to (0,0), 1 to (0,1), 2 to (1,0), 3 to
				// (1,1). Any other column stays at (0,0).
				if(col == 0)
				{
					calRow=0;
					calCol = 0;
				}else if(col == 1 )
				{
					calRow=0;
					calCol = 1;
				}else if(col == 2)
				{
					calRow =1;
					calCol = 0;
				}else if(col==3)
				{
					calRow = 1;
					calCol =1;
				}
				urlHttp = httppre+cur_data.getPicIpAddress()+":"+cur_data.getTile_Port()+"/"+cur_data.getTile_Dir()+"/"+newImgId+"-"+dataType+"-2-"+tileLevel+"-"+calRow+"-"+calCol+".jpg";
			}
		}else if(mode == MODE_360)
		{
			// Same two URL forms as the branch above, with type letter C.
			String dataType = "C";
			if(zoom==0)
			{
				urlHttp = httppre+cur_data.getPicIpAddress()+":"+cur_data.getTile_Port()+"/"+cur_data.getTile_Dir()+"/"+imageID+"-"+dataType+"-2-"+zoom+"-"+row+"-"+col+".jpg";
			}else
			{
				int tileLevel = 3;
				String []splitimgId = imageID.split("-");
				String newImgId = splitimgId[0]+"-"+(row+1)+"-"+splitimgId[2];
				int calRow = 0;
				int calCol = 0 ; 
				if(col == 0)
				{
					calRow=0;
					calCol = 0;
				}else if(col == 1 )
				{
					calRow=0;
					calCol = 1;
				}else if(col == 2)
				{
					calRow =1;
					calCol = 0;
				}else if(col==3)
				{
					calRow = 1;
					calCol =1;
				}
				urlHttp = httppre+cur_data.getPicIpAddress()+":"+cur_data.getTile_Port()+"/"+cur_data.getTile_Dir()+"/"+newImgId+"-"+dataType+"-2-"+tileLevel+"-"+calRow+"-"+calCol+".jpg";
			}
		}else if(mode==MODE_DMI)
		{
			// DMI tiles always use the direct form with letter B, whatever the zoom; if mode
			// matches no branch, urlHttp stays empty and the URL constructor in getConnection
			// fails.
			String dataType = "B";
			urlHttp = httppre+cur_data.getPicIpAddress()+":"+cur_data.getTile_Port()+"/"+cur_data.getTile_Dir()+"/"+imageID+"-"+dataType+"-2-"+zoom+"-"+row+"-"+col+".jpg";
		}
		return resultBitmapData(urlHttp);
	}
	/**
	 * In 360 mode, columns 0-1 give row*2+col for rows 0-2 (row 2, column 1 gives 5) and add 10
	 * for rows 3-5 (row 3, column 0 gives 16). Columns 2-3 give row*2+6+col (row 1, column 3 gives
	 * 11) and row*2+16+col for rows 3-5 (row 3, column 2 gives 24). In DMI mode the result is
	 * row*4+col (row 2, column 3 gives 11); any other case returns 0.
	 */
	public static int returnNumber(int row,int col)
	{
		int number = 0;
		if(mode == MODE_360)
		{
			if(col == 0||col == 1)
			{
				if(row == 0||row == 1||row == 2)
				{
					number = row*2+col;
				}else if(row == 3 ||row == 4||row == 5)
				{
					number = row*2+col+10;
				}
			}
			if((col == 2)||(col == 3))
			{
				if(row == 0||row == 1||row == 2)
				{
		    		number = row*2+6+col;
				}
				else if(row == 3||row == 4||row == 5)
				{
		    		number = row*2+16+col;
				}
			}
		}else if(mode == MODE_DMI)
		{
			number = row*4+col;
		}
		return number;
	}
	public static StationInfoEx getStationByCoord(double longitude,double latitude,double tolerance,int dateType) throws TrueMapException {
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		int count=0;
		// Starts from an empty object so that when nothing is near, getStationPreNext still
		// receives a non-null station.
		StationInfoEx stationInfoEx = new StationInfoEx();
		try {
			DBCollection collection=db.getCollection(Table_Truemap_station);
			double []lonLat={
					longitude,latitude
				};
			DBObject condition =new BasicDBObject();
			// Merges $near and $maxDistance into one document, which is then nested under
			// LonLatShape in the find.
			BSONObject nearObj = new BasicDBObject("$near",lonLat);
			condition.putAll(nearObj);
			// Scales the tolerance by 1/100000, so a tolerance of 50 becomes a max distance of
			// 0.0005. The batch coordinate methods below pass tolerance unscaled.
			Double d = tolerance/100000;
			BSONObject tolerObj = new BasicDBObject("$maxDistance",d);
			condition.putAll(tolerObj);
			DBCursor dbCursor=collection.find(new BasicDBObject("LonLatShape",condition)).limit(1);

			String returnMsg;
			while(dbCursor.hasNext())
			{
				returnMsg=dbCursor.next().toString();
				stationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				count++;
			}
		} catch (Exception e) {
			closeCloud(cloud);
    		TrueMapException.throwConnectTimeOut();
		} 
		try {
			stationInfoEx = getStationPreNext(stationInfoEx,cloud,db);
		} finally {
			closeCloud(cloud);
		}
		return stationInfoEx;
	}
	public static ArrayList<StationInfoEx> getStationSequence(String stationID,int distance) throws TrueMapException {
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		ArrayList<StationInfoEx> sequenceStations = new ArrayList<StationInfoEx>();
		try {
			// This call opens and closes a second connection of its own while this method's
			// connection stays open.
			StationInfoEx stationInfoEx = getStationByStationId(stationID);
			String sgementGuid = stationInfoEx.getSegmentGuid();
			DBCollection collection = db.getCollection(Table_Truemap_station);
			DBObject condition = new BasicDBObject();
			condition.put("SegmentGuid", sgementGuid);
			DBCursor dbCursor=collection.find(condition);
			String returnMsg;
			while(dbCursor.hasNext())
			{
				returnMsg=dbCursor.next().toString();
				StationInfoEx oneStationInfoEx = StringAnlaysis.analysisStationJsonCloud(returnMsg);
				sequenceStations.add(oneStationInfoEx);
			}
		} catch (Exception e) {
			closeCloud(cloud);
    		TrueMapException.throwConnectTimeOut();
		} 
		StationInfoEx oneStation;
		StationInfoEx tempStation;
		int tempSortIndex;
		int oneSortIndex;
		String tempStr;
		int size  = sequenceStations.size();
		// Compares every pair of the segment's stations: a station one SortIDX below becomes pre
		// and one above becomes next, so SortIDX 4 takes its ids from 3 and 5. If two stations
		// share a SortIDX, the later one in the list wins, and the list keeps cursor order rather
		// than being sorted.
		for(int i = 0;i<size;i++)
		{
			oneStation = sequenceStations.get(i);
			oneSortIndex = oneStation.getSortIDX();
			for(int j = 0;j<size;j++)
			{
				tempStation = sequenceStations.get(j);
				tempStr = tempStation.getStationId();
				tempSortIndex = tempStation.getSortIDX();
				if(oneSortIndex == (tempSortIndex+1))
				{
					oneStation.setStationIdPre(tempStr);
				}else if(oneSortIndex == (tempSortIndex-1))
				{
					oneStation.setStationIdNext(tempStr);
				}
			}
		}
		closeCloud(cloud);
		return sequenceStations;
	}
	//判断多个点是否有路段
	public static  ArrayList<Integer> IsExistStationsByCoords(ArrayList<Coord> coords,double tolerance,int type) throws TrueMapException{
		// Returns one entry per input coordinate, in the same order: 1 if any station lies within
		// tolerance, else 0. An empty list still opens and closes a connection.
		ArrayList<Integer> integers =  new ArrayList<Integer>();
		Mongo tempcloud = null;
		DB tempDB = null;
		try {
			// The server comes from type, not mode, so cur_data is untouched. A type other than
			// DMI or 360 leaves tempDB null, and the resulting exception is routed to
			// throwConnectTimeOut.
			if(MODE_DMI==type)
			{
				tempcloud =new Mongo(ConfigureUtils.configure_DMI.getCloudIpAddress(),ConfigureUtils.configure_DMI.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
			}else if(MODE_360 == type)
			{
				tempcloud = new Mongo(ConfigureUtils.configure_360.getCloudIpAddress(),ConfigureUtils.configure_360.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_360.getStation_Db());
			}
			int integer;
			int size = coords.size();
			Coord coord;
			for(int i = 0;i<size;i++)
			{
				integer = 0;
				coord = coords.get(i);
				DBCollection collection=tempDB.getCollection(Table_Truemap_station);
				double []lonLat={
						coord.getLon(),coord.getLat()
					};
				DBObject condition =new BasicDBObject();
				BSONObject nearObj = new BasicDBObject("$near",lonLat);
				condition.putAll(nearObj);
				BSONObject tolerObj = new BasicDBObject("$maxDistance",tolerance);
				condition.putAll(tolerObj);
				DBCursor cursor = collection.find(new BasicDBObject("LonLatShape",condition)).limit(1);
				if(cursor.hasNext())
				{
					integer = 1;
				}
				integers.add(integer);
			}
			tempcloud.close();
		} catch (Exception e) {
			if (tempcloud != null) tempcloud.close();
			TrueMapException.throwConnectTimeOut();
		} 
		return integers;
	}
	//获取一个点附近的距离tolerance内的多个路段信息
	public static ArrayList<StationInfoEx> getStationsByOneCoords(Coord coord,double tolerance,int type,int count) throws TrueMapException{
			// Returns up to count stations near one point; $near returns them nearest first.
			ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();
			Mongo tempcloud = null;
			DB tempDB = null;
			try {
				if(MODE_DMI==type)
				{
					tempcloud =new Mongo(ConfigureUtils.configure_DMI.getCloudIpAddress(),ConfigureUtils.configure_DMI.getStation_Port());
					tempDB = tempcloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
				}else if(MODE_360 == type)
				{
					tempcloud = new Mongo(ConfigureUtils.configure_360.getCloudIpAddress(),ConfigureUtils.configure_360.getStation_Port());
					tempDB = tempcloud.getDB(ConfigureUtils.configure_360.getStation_Db());
				}
					DBCollection collection=tempDB.getCollection(Table_Truemap_station);
					double []lonLat={
							coord.getLon(),coord.getLat()
						};
					DBObject condition =new BasicDBObject();
					BSONObject nearObj = new BasicDBObject("$near",lonLat);
					condition.putAll(nearObj);
					BSONObject tolerObj = new BasicDBObject("$maxDistance",tolerance);
					condition.putAll(tolerObj);
					// The driver treats limit(0) as no limit, so a count of 0 returns every
					// station within tolerance.
					DBCursor cursor = collection.find(new BasicDBObject("LonLatShape",condition)).limit(count);
					StationInfoEx stationInfoEx=  new StationInfoEx();
					while(cursor.hasNext())
					{
						stationInfoEx = StringAnlaysis.analysisStationJsonCloud(cursor.next().toString());
						stationInfoExs.add(stationInfoEx);
					}
				tempcloud.close();
			} catch (Exception e) {
				if (tempcloud != null) tempcloud.close();
				TrueMapException.throwConnectTimeOut();
			} 
		return stationInfoExs;
	}
	//多个点 获取一个点附近关联路段信息
	public static ArrayList<StationInfoEx> getStationsByCoords(ArrayList<Coord> coords,double tolerance,int type) throws TrueMapException{
		// Returns exactly one entry per coordinate; a point with no station within tolerance gets
		// an empty StationInfoEx, so positions stay aligned with coords.
		ArrayList<StationInfoEx> stationInfoExs = new ArrayList<StationInfoEx>();
		Mongo tempcloud = null;
		DB tempDB = null;
		try{
			if(MODE_DMI==type)
			{
				tempcloud =new Mongo(ConfigureUtils.configure_DMI.getCloudIpAddress(),ConfigureUtils.configure_DMI.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_DMI.getStation_Db());
			}else if(MODE_360 == type)
			{
				tempcloud = new Mongo(ConfigureUtils.configure_360.getCloudIpAddress(),ConfigureUtils.configure_360.getStation_Port());
				tempDB = tempcloud.getDB(ConfigureUtils.configure_360.getStation_Db());
			}			
			int size = coords.size();
			Coord coord ;
			for ( int i= 0; i < size; i++) {
				 coord = coords.get(i);
				DBCollection collection=tempDB.getCollection(Table_Truemap_station);
				double []lonLat={
						coord.getLon(),coord.getLat()
					};
				DBObject condition =new BasicDBObject();
				BSONObject nearObj = new BasicDBObject("$near",lonLat);
				condition.putAll(nearObj);
				BSONObject tolerObj = new BasicDBObject("$maxDistance",tolerance);
				condition.putAll(tolerObj);
				DBCursor cursor = collection.find(new BasicDBObject("LonLatShape",condition)).limit(1);
				StationInfoEx stationInfoEx = new StationInfoEx();
				if(cursor.hasNext())
				{
					stationInfoEx = StringAnlaysis.analysisStationJsonCloud(cursor.next().toString());
				}
				stationInfoExs.add(stationInfoEx);
			}
			tempcloud.close();
		}catch(Exception e)
		{
			if (tempcloud != null) tempcloud.close();
			TrueMapException.throwConnectTimeOut();
		}
		return stationInfoExs;  
	}
	//获取某一个路段的关联路段
	public static ArrayList<StationInfoEx> getStationJoints(String stationID,int direction) throws TrueMapException{
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		ArrayList<StationInfoEx> stationInfoExList = new  ArrayList<StationInfoEx>();
		try {
			DBCollection collection=db.getCollection(Table_Truemap_Junction);
			DBObject condition=new BasicDBObject();
			// Direction 1 matches junctions by SourceStationID and 0 by TargetStationID; any other
			// value leaves the condition empty, so every junction document matches.
			if(direction == 1)
			{
				condition.put("SourceStationID", stationID);
			}else if(direction == 0)
			{
				condition.put("TargetStationID", stationID);
			}
			DBCursor dbCursor=collection.find(condition);
			String returnMsg;
			StationInfoEx stationInfoEx = new StationInfoEx();
			while(dbCursor.hasNext())
			{
				returnMsg = dbCursor.next().toString();
				// Takes the station id that StringAnlaysis picks from the junction for the given
				// direction, then loads the full station, including its pre and next ids. Each
				// such call opens and closes one more connection.
				String returnStation = StringAnlaysis.analysisStationJointsCloud(returnMsg,direction).getStationId();
				stationInfoEx =getStationByStationId(returnStation);	
				stationInfoExList.add(stationInfoEx);
			}
		

		} catch (Exception e) {
			closeCloud(cloud);
    		TrueMapException.throwConnectTimeOut();
		} 
		closeCloud(cloud);
		return stationInfoExList;
	}
	//获取同一路段上反方向、容差内最近的点
	public static ArrayList<StationInfoEx> getStationOppositeDirection(String stationID,double tolerance) throws TrueMapException{
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		ArrayList<StationInfoEx> stationInfoExList = new  ArrayList<StationInfoEx>();
		try {
			StationInfoEx stationInfoEx = getStationByStationId(stationID);
			DBCollection collection=db.getCollection(Table_Truemap_station);
			DBObject condition=new BasicDBObject();
			condition.put("SegmentGuid", stationInfoEx.getSegmentGuid());
			// 1 minus the direction swaps 0 and 1, so only stations on the same segment facing the
			// other way are searched.
			condition.put("Direction", 1-stationInfoEx.getDirection());
			double []lonLat={
					stationInfoEx.getLon(),stationInfoEx.getLat()
				};
			DBObject near =new BasicDBObject("$near",lonLat);
			// Here tolerance is passed unscaled, and limit(1) keeps the result list at zero or one
			// station, whose neighbours are filled in over this same connection.
			near.put("$maxDistance",tolerance);
			condition.put("LonLatShape",near);
			DBCursor dbCursor=collection.find(condition).limit(1);
			while(dbCursor.hasNext())
			{
				StationInfoEx oneStationInfoEx = StringAnlaysis.analysisStationJsonCloud(dbCursor.next().toString());
				stationInfoExList.add(getStationPreNext(oneStationInfoEx,cloud,db));
			}
		} catch (Exception e) {
			closeCloud(cloud);
    		TrueMapException.throwConnectTimeOut();
		} 
		closeCloud(cloud);
		return stationInfoExList;
	}
	//获取所有摄像头
	public static ArrayList<StationCamera> getCameraInfos() throws TrueMapException
	{
		Mongo cloud = openCloud();
		DB db = cloud.getDB(cur_data.getStation_Db());
		ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();
		try {

			DBCollection collection=db.getCollection(Table_Truemap_Camera);
			DBObject condition=new BasicDBObject();
			// The empty condition matches every camera document.
			DBCursor dbCursor = collection.find(condition);
			String returnMsg;
			StationCamera stationCamera = new StationCamera();
			while(dbCursor.hasNext())
			{
				returnMsg = dbCursor.next().toString();
				stationCamera = StringAnlaysis.getCameraInfoCloud(returnMsg);
				stationCameras.add(stationCamera);
			}
		} catch (Exception ex) {
			closeCloud(cloud);
			TrueMapException.throwConnectTimeOut();
		}
		closeCloud(cloud);
		return stationCameras;
	}
	private static Bitmap resultBitmapData(String urlHttp) throws TrueMapException {
		HttpURLConnection conn = getConnection(urlHttp);
		Bitmap bitmap = getBm(conn);
		return bitmap;
	}
	/**
	 * Returns the connected HttpURLConnection, or an exception from the TrueMapException helpers
	 * on failure.
	 */
	private static HttpURLConnection getConnection(String url) throws TrueMapException {
		URL myFileUrl = null;
		HttpURLConnection conn = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			TrueMapException.throwConnectErr();
		}
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			// Both connect and read give up after 7000 ms.
			conn.setConnectTimeout(7000);
			conn.setReadTimeout(7000);
			conn.setDoInput(true);
			conn.connect();
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		} catch (SocketException e) {
			// A SocketException whose message is "Socket closed" is ignored, and the connection is
			// returned anyway.
			if (!e.getMessage().equals(("Socket closed"))) {
				TrueMapException.throwConnectErr();
			}
		} catch (IOException e) {
			// If either timeout equals 1, the IOException is ignored and the connection is
			// returned; any other IOException goes to throwStringAnlayErr.
			if (conn.getConnectTimeout() == 1 || conn.getReadTimeout() == 1) {

			} else {
				TrueMapException.throwStringAnlayErr();
			}
		} 
		return conn;
	};

	/**
	 * synchronized on the class, so only one tile is read and decoded at a time across all
	 * threads.
	 */
	private static synchronized Bitmap getBm(HttpURLConnection conn) throws TrueMapException {
        Bitmap bitmap = null;
        try {
    		InputStream is;
    		is = conn.getInputStream();
            byte[] bytes = getBytes(is);
            // BitmapFactory returns null when the bytes are not a decodable image, so a null
            // Bitmap can come back without an exception.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    		is.close();
    		conn.disconnect();
		} catch (SocketTimeoutException e) {
			TrueMapException.throwConnectTimeOut();
		}catch (SocketException e) {
			// Here "Socket closed" goes to throwConnectCancel instead of being ignored as in
			// getConnection; other socket errors go to throwConnectErr.
			if (e.getMessage().equals(("Socket closed"))) {
				TrueMapException.throwConnectCancel();
				
			} else {
				TrueMapException.throwConnectErr();
			}
		} catch (IOException e) {
			// A timeout equal to 1 marks the failure as a cancel rather than a connection error,
			// matching the check in getConnection.
			if (conn.getConnectTimeout() == 1 || conn.getReadTimeout() == 1) {
				TrueMapException.throwConnectCancel();
			} else {
				TrueMapException.throwConnectErr();
			}
		} finally {
			// Disconnects on every path, including after the disconnect already done on success.
			conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * 将InputStream转换成byte数组
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private static byte[] getBytes(InputStream is) throws IOException {
		// Reads in 64 KiB chunks until read returns -1, so the whole response body is held in
		// memory before decoding.
		int oneReadLen = 1024 * 64;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[oneReadLen];
		int len = 0;
		while ((len = is.read(b, 0, oneReadLen)) != -1) {
			baos.write(b, 0, len);
			baos.flush();
		}
		byte[] bytes = baos.toByteArray();
		return bytes;
	}
}
