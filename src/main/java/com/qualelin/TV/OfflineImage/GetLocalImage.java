package com.qualelin.TV.OfflineImage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfoEx;
import com.qualelin.TV.Marker.MarkerSymbol;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * All members are static. Callers set mStrDataBasePath once and then call any lookup; each lookup
 * opens and closes the connection itself, so no setup call is needed between lookups.
 */
public class GetLocalImage {

	/**
	 * Table names of the offline database. The SQL strings in this class spell the table names out
	 * directly, so editing one of these constants does not change any query.
	 */
	public static final String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet";
	public static final String Table_TrueMap_Marker = "TrueMap_Marker";
	public static final String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute";
	public static final String Table_TrueMap_Symbol = "TrueMap_Symbol";
	public static final String Table_Truemap_Camera = "Truemap_Camera";
	public static final String Table_Truemap_Junction = "Truemap_Junction";
	public static final String Table_Truemap_station = "Truemap_station";
	public static final String Table_truemap_segment = "Truemap_segment";

	/**
	 * The single connection used by every method. openSqlite reopens it when it is null or closed
	 * and closeSqlite closes it, so nested lookups close it for their caller when they return.
	 */
	static SQLiteDatabase mSQLDB = null;
	/**
	 * mStrDataBasePath must name the directory holding dbName and the tile data files before the
	 * first call; openSqlite and GetImageTileByImageID join it to a file name with "/".
	 */
	public static String mStrDataBasePath, dbName = "truemap.db";

	/**
	 * Divisor that turns the radius passed to searchMarkerByCircleEx into a degree tolerance for
	 * the bounding box: a radius of 111 gives 0.001 and a radius of 222 gives 0.002.
	 */
	private static double lonlatToM = 111000.0;


	/************************************************************************************************************************************************
	 * openSqlite : open SQLite Database
	 * 
	 * Throw:TrueMapException
	 ************************************************************************************************************************************************/
	public static void openSqlite() throws TrueMapException {
		// The database is reopened only when no open connection exists, so calls made while a
		// connection is open reuse it and keep its cursors valid.
		if ((mSQLDB == null) || (!mSQLDB.isOpen())) {
			File dbFile = new File(mStrDataBasePath + "/" + dbName);
			try {
				// The flags carry no read-only bit, so the file opens read-write, which the insert
				// and delete methods need. No create flag is passed either, so a missing file
				// fails here instead of creating an empty database.
				mSQLDB = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception e1) {
				// Any failure to open, a missing file or a bad path alike, is turned into the
				// library's not-found exception, which propagates to the caller of the lookup.
				TrueMapException.throwNotFindDB();
			}
		}
	}

	public static void closeSqlite() throws TrueMapException {
		// Closing is skipped when no connection is open, so the finally blocks may call this after
		// a nested lookup has already closed the connection.
		if ((mSQLDB != null) && (mSQLDB.isOpen())) {
			mSQLDB.close();
		}
	}

	/**
	 * Turns a stored scaled integer, read as text, back into degrees by exact BigDecimal division
	 * by getThousandMillion. Example: "1164000000000" gives 116.4. A null column gives 0, and text
	 * that is not a number throws NumberFormatException to the caller.
	 */
	static double getdoubleInfo(String strInfo) {
		double d = 0;
		if (strInfo == null)
			d = 0;
		else {
			BigDecimal bInfo = new BigDecimal(strInfo);
			// Dividing by a power of ten always gives a terminating decimal, so divide needs no
			// rounding mode and cannot throw ArithmeticException here.
			BigDecimal bQuotient = bInfo.divide(BigDecimal.valueOf(getThousandMillion()));
			d = bQuotient.doubleValue();
		}
		return d;
	}

	/************************************************************************************************************************************************
	 * RecordSet2StationInfoEx : Fill StationInfoEx
	 * 
	 * @param stationInfoExRet
	 *            : StationInfoEx inf
	 * @param cur
	 *            : record
	 * @throws TrueMapException
	 ************************************************************************************************************************************************/
	private static void RecordSet2StationInfoEx(StationInfoEx stationInfoExRet, Cursor cur) throws TrueMapException {
		// 1.Searching
		int Idx_Guid = cur.getColumnIndex("Guid");
		// Fills stationInfoExRet from the cursor's current row by column name, so it works with
		// any select that names these columns, such as the station-and-segment join used by the
		// lookups. The segment columns VID, VersionNum and ImgNOs that callers select are not read
		// here.
		int Idx_X = cur.getColumnIndex("X");
		int Idx_Y = cur.getColumnIndex("Y");
		int Idx_L = cur.getColumnIndex("L");
		int Idx_B = cur.getColumnIndex("B");
		int Idx_H = cur.getColumnIndex("H");
		int Idx_Yaw = cur.getColumnIndex("Yaw");
		int Idx_Pitch = cur.getColumnIndex("Pitch");
		int Idx_Roll = cur.getColumnIndex("Roll");
		int Idx_Time = cur.getColumnIndex("Time");
		int Idx_SegmentGuid = cur.getColumnIndex("SegmentGuid");
		int Idx_SortIDX = cur.getColumnIndex("SortIDX");
		int Idx_LinkGuid = cur.getColumnIndex("LinkGuid");
		int Idx_Direction = cur.getColumnIndex("Direction");
		int Idx_DataType = cur.getColumnIndex("DataType");
		int Idx_Extend = cur.getColumnIndex("Extend");
		int Idx_RoadName = cur.getColumnIndex("RoadName");
		int Idx_MarkerNum = cur.getColumnIndex("MarkerNum");
		int Idx_History = cur.getColumnIndex("History");
		int Idx_NarrowImg = cur.getColumnIndex("NarrowImg");
		int Idx_WideImg = cur.getColumnIndex("WideImg");
		int Idx_SequencePano = cur.getColumnIndex("SequencePano");
		int Idx_SinglePano = cur.getColumnIndex("SinglePano");
		int Idx_PortableImg = cur.getColumnIndex("PortableImg");
		int Idx_ReverseImg = cur.getColumnIndex("ReverseImg");

		// 2.Getting Record Info
		String guid = cur.getString(Idx_Guid);
		// The vid is derived from the station id text by StringAnlaysis instead of being read from
		// the joined segment row.
		String vid = StringAnlaysis.getVidByStaionID(guid);

		// Coordinates and height are read as text so that getdoubleInfo can divide them exactly; a
		// null column gives 0.
		String strX = cur.getString(Idx_X);
		String strY = cur.getString(Idx_Y);
		String strLon = cur.getString(Idx_L);
		String strLat = cur.getString(Idx_B);
		String strH = cur.getString(Idx_H);

		double doubleX = getdoubleInfo(strX);
		double doubleY = getdoubleInfo(strY);
		double doubleLon = getdoubleInfo(strLon);
		double doubleLat = getdoubleInfo(strLat);
		double doubleH = getdoubleInfo(strH);

		// 3.Setting result
		stationInfoExRet.setStationId(guid);
		stationInfoExRet.setVid(vid);

		// The version number is fixed at 1 whatever the segment row holds.
		stationInfoExRet.setVersionNum(1);
		stationInfoExRet.setX(doubleX);

		stationInfoExRet.setY(doubleY);
		stationInfoExRet.setLon(doubleLon);

		stationInfoExRet.setLat(doubleLat);
		stationInfoExRet.setH(doubleH);
		// Angles are stored multiplied by getMeasureCCD, so a stored yaw of 90500 becomes 90.5
		// degrees; pitch and roll use the same scale.
		stationInfoExRet.setYaw(cur.getDouble(Idx_Yaw ) / getMeasureCCD());
		stationInfoExRet.setPich(cur.getDouble(Idx_Pitch ) / getMeasureCCD());
		stationInfoExRet.setRoll(cur.getDouble(Idx_Roll ) / getMeasureCCD());
		stationInfoExRet.setTime(cur.getString(Idx_Time));
		stationInfoExRet.setSegmentGuid(cur.getString(Idx_SegmentGuid));
		stationInfoExRet.setSortIDX(cur.getInt(Idx_SortIDX));
		stationInfoExRet.setLinkGuid(cur.getString(Idx_LinkGuid));
		stationInfoExRet.setDirection(cur.getInt(Idx_Direction));
		stationInfoExRet.setDataType(cur.getInt(Idx_DataType));
		stationInfoExRet.setExtend(cur.getString(Idx_Extend));
		// The RoadName column is what fills the address field.
		stationInfoExRet.setAddress(cur.getString(Idx_RoadName));

		// Each flag column maps to true only when it holds exactly 1; 0, 2 or any other value
		// gives false. The same rule applies to all eight flags below.
		if (cur.getInt(Idx_MarkerNum) == 1) {
			stationInfoExRet.sethasMarkerNum(true);
		} else {
			stationInfoExRet.sethasMarkerNum(false);
		}

		if (cur.getInt(Idx_History) == 1) {
			stationInfoExRet.sethasHistory(true);
		} else {
			stationInfoExRet.sethasHistory(false);
		}

		if (cur.getInt(Idx_NarrowImg) == 1) {
			stationInfoExRet.sethasNarrowImg(true);
		} else {
			stationInfoExRet.sethasNarrowImg(false);
		}

		if (cur.getInt(Idx_WideImg) == 1) {
			stationInfoExRet.sethasWideImg(true);
		} else {
			stationInfoExRet.sethasWideImg(false);
		}

		if (cur.getInt(Idx_SequencePano) == 1) {
			stationInfoExRet.setHasSequencePano(true);
		} else {
			stationInfoExRet.setHasSequencePano(false);
		}

		if (cur.getInt(Idx_SinglePano) == 1) {
			stationInfoExRet.setHasSinglePano(true);
		} else {
			stationInfoExRet.setHasSinglePano(false);
		}

		if (cur.getInt(Idx_PortableImg) == 1) {
			stationInfoExRet.setHasPortableImg(true);
		} else {
			stationInfoExRet.setHasPortableImg(false);
		}

		if (cur.getInt(Idx_ReverseImg) == 1) {
			stationInfoExRet.setHasReversed(true);
		} else {
			stationInfoExRet.setHasReversed(false);
		}
	}

	/************************************************************************************************************************************************
	 * getStationOppositeDirection : Getting a Opposite Directin Station
	 * 
	 * @param stationInfoExRet
	 *            : Opposite Station's inf result
	 * @param Guid
	 *            : StationID
	 * @param tolerance
	 *            : tolerance
	 * @return : if search success, return true
	 * @throws TrueMapException
	 ************************************************************************************************************************************************/
	public static boolean getStationOppositeDirection(StationInfoEx stationInfoExRet, String Guid, double tolerance)
			throws TrueMapException {
		// 1.open DB (finally close DB)
		openSqlite();

		// Loads into stationInfoExRet the station opposite to Guid. For data type 2 that is the
		// nearest type-2 station on the same LinkGuid with the other Direction inside a square of
		// half-width tolerance degrees; for any other type the station Guid itself is loaded.
		// Returns false when the final lookup fails or any step throws.
		Cursor cur = null;
		Cursor cur2 = null;

		try {
			// 2.A Present Station's direction field info
			double doubleX, doubleY, dDistance;
			String strX = "";
			String strY = "";
			int direction = 0;
			int idatatype = 0;
			String linkGuid = "";
			// Reads the current station's raw scaled X and Y as text with its direction, type and
			// link. If several rows shared the Guid the last would win; with no row the defaults
			// stay, idatatype is 0 and the station itself is looked up.
			String sqlQuery = "select X,Y,direction,datatype,LinkGuid from Truemap_station where Guid=?";
			cur = mSQLDB.rawQuery(sqlQuery, new String[] { String.valueOf(Guid) });
			if (cur != null) {
				if (cur.getCount() > 0)
					if (cur.moveToFirst()) {
						do {
							int Idx_X = cur.getColumnIndex("X");
							int Idx_Y = cur.getColumnIndex("Y");
							int Idx_direction = cur.getColumnIndex("Direction");
							int Idx_datatype = cur.getColumnIndex("DataType");
							int Idx_linkGuid = cur.getColumnIndex("LinkGuid");
							strX = cur.getString(Idx_X);
							strY = cur.getString(Idx_Y);
							direction = cur.getInt(Idx_direction);
							idatatype = cur.getInt(Idx_datatype);
							linkGuid = cur.getString(Idx_linkGuid);
						} while (cur.moveToNext());
					}
				cur.close();
				cur = null;
			}

			// 3.Sorting Sql
			String tGuid = "";
			// Only data type 2 gets an opposite-direction search; every other type, including the
			// default 0 for an unknown Guid, falls through to loading Guid itself.
			if (idatatype != 2) {
				tGuid = Guid;
			} else {
				// 1 - direction turns 0 into 1 and 1 into 0, so the search asks for the other side
				// of the same link with the same data type.
				String sqlExe = "select Guid,X,Y from Truemap_station where  linkGuid='" + linkGuid + "'"
						+ " and X between ? and ?  " + " and Y between ? and ?" + " and DataType=" + idatatype
						+ " and Direction=" + (1 - direction);
				// The box is built in stored units: strX 1164000000000 with tolerance 0.0001 gives
				// bounds 1163999000000 and 1164001000000. Long.valueOf throws if X is empty or not
				// an integer, and the outer catch then returns false.
				String[] selectionArgs = { String.valueOf(Long.valueOf(strX) - (getThousandMillion() * tolerance)),
						String.valueOf(Long.valueOf(strX) + (getThousandMillion() * tolerance)),
						String.valueOf(Long.valueOf(strY) - (getThousandMillion() * tolerance)),
						String.valueOf(Long.valueOf(strY) + (getThousandMillion() * tolerance)), };
				cur2 = mSQLDB.rawQuery(sqlExe, selectionArgs);
				dDistance = 0;
				if (cur2 != null) {
					if (cur2.moveToFirst()) {
						do {
							int Idx_Guid = cur2.getColumnIndex("Guid");
							int indexX = cur2.getColumnIndex("X");
							int indexY = cur2.getColumnIndex("Y");
							doubleX = cur2.getDouble(indexX);
							doubleY = cur2.getDouble(indexY);

							// The first row seeds the best squared distance and id; later rows
							// replace them only when strictly closer, so among equal distances the
							// earliest row wins.
							if (cur2.isFirst()) {
								tGuid = cur2.getString(Idx_Guid);
								dDistance = (doubleX - Double.valueOf(strX)) * (doubleX - Double.valueOf(strX))
										+ (doubleY - Double.valueOf(strY)) * (doubleY - Double.valueOf(strY));
							}

							// Squared distance keeps the ordering without a square root: offsets
							// of 300 and 400 stored units give 250000.
							if (((doubleX - Double.valueOf(strX)) * (doubleX - Double.valueOf(strX))
									+ (doubleY - Double.valueOf(strY)) * (doubleY - Double.valueOf(strY))) < dDistance) {
								tGuid = cur2.getString(Idx_Guid);
								dDistance = (doubleX - Double.valueOf(strX)) * (doubleX - Double.valueOf(strX))
										+ (doubleY - Double.valueOf(strY)) * (doubleY - Double.valueOf(strY));
							}
						} while (cur2.moveToNext());
					}
					// The cursor is closed before getStationByStationId runs, because that call
					// closes the shared connection on return. With no candidate row tGuid stays
					// empty, that lookup finds nothing and false is returned.
					cur2.close();
					cur2 = null;
				}
			}

			// 4.getting StationInfoEx's result
			if (!getStationByStationId(tGuid, stationInfoExRet))
				return false;
		} catch (Exception e1) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (cur2 != null) {
				cur2.close();
			}
			// By now the nested lookup has usually closed the connection already, and this call
			// then does nothing.
			closeSqlite();
		}
		return true;
	}

	/************************************************************************************************************************************************
	 * getStationJunction : Getting Station Junction info
	 * 
	 * @param lstStationInfo
	 *            : Searching result
	 * @param stationGuid
	 *            : Staion's ID
	 * @return : if search success, return true
	 * @throws TrueMapException
	 ************************************************************************************************************************************************/
	public static boolean getStationJunction(ArrayList<StationInfoEx> lstStationInfo, String stationGuid,
			int isSourceStation) throws TrueMapException {
		// 1.Open DB
		openSqlite();

		// Collects the stations joined to stationGuid in Truemap_Junction: its targets when
		// isSourceStation is 1, its sources for any other value. The two lists are filled in step,
		// so index i of stationAngleArr holds the angle of the junction to the id at index i of
		// stationArr.
		ArrayList<String> stationArr = new ArrayList<String>();
		ArrayList<Double> stationAngleArr = new ArrayList<Double>();
		Cursor cur = null;
		Cursor cur2 = null;

		try {
			// 2.Searching TargetStation
			if (isSourceStation == 1) {// Source
				String sqlQuery = "select TargetStationID ,Angle from Truemap_Junction where SourceStationID = ?";
				cur = mSQLDB.rawQuery(sqlQuery, new String[] { String.valueOf(stationGuid) });
				if (cur != null) {
					if (cur.getCount() > 0)
						if (cur.moveToFirst()) {
							do {
								int Idx_TargetStationID = cur.getColumnIndex("TargetStationID");
								int Idx_Angle = cur.getColumnIndex("Angle");

								String targetStationID = cur.getString(Idx_TargetStationID);
								double angle = cur.getDouble(Idx_Angle);
								stationAngleArr.add(angle);
								stationArr.add(targetStationID);
							} while (cur.moveToNext());
						}
					cur.close();
					cur = null;
				}
			} else {// Target
				// Any value of isSourceStation other than 1, including 0 and negatives, takes this
				// branch and looks stationGuid up as a target.
				String sqlQuery = "select SourceStationID ,Angle from Truemap_Junction where TargetStationID = ?";
				cur2 = mSQLDB.rawQuery(sqlQuery, new String[] { String.valueOf(stationGuid) });
				if (cur2 != null) {
					if (cur2.getCount() > 0)
						if (cur2.moveToFirst()) {
							do {
								int Idx_SourceStationID = cur2.getColumnIndex("SourceStationID");
								int Idx_Angle = cur2.getColumnIndex("Angle");

								String SourceStationID = cur2.getString(Idx_SourceStationID);
								double angle = cur2.getDouble(Idx_Angle);
								stationAngleArr.add(angle);
								stationArr.add(SourceStationID);
							} while (cur2.moveToNext());
						}
					cur2.close();
					cur2 = null;
				}
			}

			// 3.Getting Station Info Ex
			int stationArrSize = stationArr.size();
			// Each neighbour is loaded in full and then its yaw is replaced by the junction angle,
			// used as stored without dividing by getMeasureCCD. The load's result is not checked,
			// so an id with no station row still adds an entry whose only field set here is yaw.
			for (int index = 0; index < stationArrSize; index++) {
				StationInfoEx stationInfo = new StationInfoEx();
				// This runs after both cursors are closed, since each getStationByStationId call
				// closes the shared connection when it returns.
				getStationByStationId(stationArr.get(index), stationInfo);
				double yaw = stationAngleArr.get(index);
				stationInfo.setYaw(yaw);

				lstStationInfo.add(stationInfo);
			}
		} catch (Exception e1) {
			// On an error the list keeps any stations already appended, and false is returned.
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (cur2 != null) {
				cur2.close();
			}
			closeSqlite();
		}
		return true;
	}

	/************************************************************************************************************************************************
	 * getstationByStationId : getting Station's Info by station ID
	 * 
	 * @param stationId
	 *            : station's id
	 * @param stationInfoExRet
	 *            : StationInfo
	 * @return : if searching success,return true
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean getStationByStationId(String stationId, StationInfoEx stationInfoExRet) throws TrueMapException {
		// 1. Open DB (finally Close DB)
		openSqlite();
		// Loads stationId joined with its segment row, so a station whose SegmentGuid has no
		// Truemap_segment row is not found and false is returned. For data types 0, 1 and 8 it
		// stops there; for other types it also sets the ids of the stations one step before and
		// after on the same segment.
		Cursor cur = null;
		Cursor cur2 = null;

		try {
			// 3.Sorting SQL
			String sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,"
					+ "a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs from Truemap_station a,Truemap_segment b where a.segmentguid=b.guid and a.Guid=?";

			// 2.Search Database
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(stationId) });

			// 4.Getting StationInfoEx
			if (cur != null) {
				// If the id matched several rows, each is written over the last, so the last row's
				// values remain.
				if (cur.moveToFirst()) {
					do {
						// 6.Filling StationInfoEx
						RecordSet2StationInfoEx(stationInfoExRet, cur);

					} while (cur.moveToNext());
				} else
					return false;
			} else
				return false;

			cur.close();
			cur = null;

			// Types 0, 1 and 8 return here without previous and next ids, leaving those fields as
			// the caller's object held them.
			if (stationInfoExRet.getDataType() == 0 || stationInfoExRet.getDataType() == 1
					|| stationInfoExRet.getDataType() == 8) {
				return true;
			}

			// 5.Getting SortID
			LogHelper.writeLog("preNextBegin");
			String szSql;
			// For type 2 the neighbours must also share the Direction, so each direction of a
			// segment forms its own sequence; other types match on segment and type only.
			if (stationInfoExRet.getDataType() == 2) {
				// Example: SortIDX 5 asks for rows with SortIDX 4 or 6, returned in the order 4
				// then 6.
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						+ stationInfoExRet.getSegmentGuid() + "' and direction="
						+ stationInfoExRet.getDirection() + " and datatype="
						+ stationInfoExRet.getDataType() + " and SortIDX in ("
						+ (stationInfoExRet.getSortIDX() - 1) + ","
						+ (stationInfoExRet.getSortIDX() + 1) + ")" + " order by SortIDX";
			} else {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						 + stationInfoExRet.getSegmentGuid() + "' and datatype="
						 + stationInfoExRet.getDataType() + " and SortIDX in ("
						 + (stationInfoExRet.getSortIDX() - 1) + ","
						 + (stationInfoExRet.getSortIDX() + 1) + ")"
						 + " order by SortIDX";
			}
			// The segment id is placed in the SQL text in quotes rather than bound as an argument.
			cur2 = mSQLDB.rawQuery(szSql, null);

			// 6.Filling result
			if (cur2 != null) {
				Integer num;
				num = cur2.getCount();
				if (num > 0)
					if (cur2.moveToFirst()) {
						do {
							int Idx_guid = cur2.getColumnIndex("Guid");
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX");
							int sortIDX = cur2.getInt(Idx_sortIDX);
							// A row at SortIDX - 1 becomes the previous id and any other returned
							// row the next. If SortIDX - 1 does not exist only the next is set,
							// and a missing side keeps whatever stationInfoExRet held before.
							if (sortIDX == (stationInfoExRet.getSortIDX() - 1)) {
								stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid));
							} else {
								stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
							}
						} while (cur2.moveToNext());
					}
			}

			cur2.close();
			cur2 = null;

			LogHelper.writeLog("preNextEnd");
		} catch (Exception e1) {
			// Any exception, such as a column missing from the join, gives false after the finally
			// block closes the cursors and the connection.
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (cur2 != null) {
				cur2.close();
			}
			closeSqlite();
		}
		return true;
	}
	
	/************************************************************************************************************************************************
	 * GetImageTileByImageID : Getting Image Tile
	 * 
	 * @param imageID
	 *            : image id
	 * @return : image tile
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static Bitmap GetImageTileByImageID(String imageID) throws TrueMapException {
		// Finds imageID in TrueMap_HdfImageOffSet, reads a small header at the stored position in
		// the named data file to learn where the image bytes begin and how many there are, and
		// decodes them. Returns null when no offset row exists or the query throws; read errors
		// are printed and also end in null.
		Bitmap bmp = null;
		byte[] bmpbyts = null;

		// 1.Data file directory
		String filePath = mStrDataBasePath + "/";

		String bigFileName = null;
		// -1 marks that no offset row was found; the file is read only when both an offset and a
		// file name were set.
		int OrginalOffSet = -1;

		// 2.Open DB (finally close DB)
		openSqlite();
		// The finally block closes the database before the file reads below, so the connection is
		// not held during file I/O.
		Cursor cur = null;
		try {
			// 3.Sorting
			String sqlQuery = "select * from TrueMap_HdfImageOffSet where ImageName=?";

			// 4.Searching
			cur = mSQLDB.rawQuery(sqlQuery, new String[] { String.valueOf(imageID) });

			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						int Idx_OrginalOffSet = cur.getColumnIndex("OrginalOffSet");
						int Idx_FileName = cur.getColumnIndex("HDFFileName");
						// With several rows for one ImageName the last row's offset and file name
						// win.
						OrginalOffSet = cur.getInt(Idx_OrginalOffSet);
						bigFileName = cur.getString(Idx_FileName);

					} while (cur.moveToNext());
				} else
					return null;
			} else
				return null;

			cur.close();

		} catch (Exception e1) {
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}

		// 5.Getting result
		if (OrginalOffSet != -1 && bigFileName != null) {
			// The data file is expected in the same directory as the database.
			filePath += bigFileName;
			DataInputStream inReadfileInfo = null;
			int offsetInt = 0;
			int imgSizeInt = 0;
			try {
				// Reading TileCount OrginalOff ImgSize
				inReadfileInfo = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
				// The header at OrginalOffSet is 16 bytes: a 4-byte count, an 8-byte offset and a
				// 4-byte size, each stored low byte first.
				inReadfileInfo.skipBytes(OrginalOffSet);
				byte[] tileNum = new byte[4];
				byte[] offset = new byte[8];
				byte[] imgSize = new byte[4];
				inReadfileInfo.read(tileNum);
				inReadfileInfo.read(offset);
				inReadfileInfo.read(imgSize);
				inReadfileInfo.close();

				// Reverse
				byte[] tileNumRe = new byte[4];
				byte[] offsetRe = new byte[8];
				byte[] imgSizeRe = new byte[4];
				int i;
				// Reversing each field's bytes lets byte2Int, which reads high byte first, decode
				// the low-byte-first size: bytes 00 10 00 00 reverse to 00 00 10 00 and give 4096.
				for (i = 0; i < tileNum.length; i++) {
					tileNumRe[i] = tileNum[tileNum.length - 1 - i];
				}
				for (i = 0; i < offset.length; i++) {
					offsetRe[i] = offset[offset.length - 1 - i];
				}
				for (i = 0; i < imgSizeRe.length; i++) {
					imgSizeRe[i] = imgSize[imgSizeRe.length - 1 - i];
				}

				// For dataVersion other than 1 the stored offset counts from the header position,
				// so OrginalOffSet is added; for version 1 it is used as a position from the file
				// start. Example: a header at 1000 with stored offset 16 gives 1016 in the first
				// case and 16 in the second.
				if (ConfigureUtils.dataVersion != 1) {
					offsetInt = byte2Int(offsetRe) + OrginalOffSet;
				} else {
					offsetInt = byte2Int(offsetRe);
				}
				// If the header read fails, the catch leaves offsetInt and imgSizeInt at 0, the
				// array below is empty and decoding yields null.
				imgSizeInt = byte2Int(imgSizeRe);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The file is reopened and skipped forward from its start to the image, imgSizeInt
			// bytes are read into one array, and decodeByteArray returns null for data it cannot
			// decode.
			try {
				// Getting bmp
				bmpbyts = new byte[imgSizeInt];
				DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
				in.skipBytes(offsetInt);
				in.read(bmpbyts);
				in.close();
				// Transfer
				bmp = BitmapFactory.decodeByteArray(bmpbyts, 0, bmpbyts.length);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bmp = null;
		}

		return bmp;
	}

	/************************************************************************************************************************************************
	 * getThousandMillion : scale factor between the stored integer X,Y values and degrees
	 ************************************************************************************************************************************************/
	private static long getThousandMillion() {
		// Scale between stored integer coordinates and degrees: a stored X of 1164000000000 stands
		// for 116.4, and a tolerance of 0.001 spans 10000000 stored units.
		return Long.parseLong("10000000000");
	}

	/**
	 * Divisor for stored Yaw, Pitch and Roll. The heading filters in the coordinate searches
	 * divide by the literal 1000 instead of calling this, so both must change together.
	 */
	private static long getMeasureCCD() { return Long.parseLong("1000"); }
	
	/************************************************************************************************************************************************
	 * getStationByCoord : get nearest Station Guid with lon,lat
	 * 
	 * @param longitude
	 *            : longitude
	 * @param latitude
	 *            : latitude
	 * @param tolerance
	 *            : tolerance
	 * @param stationInfoExRet
	 *            : result
	 * @return: if success return true
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean getStationByCoord(final double longitude, final double latitude, final double tolerance,
			StationInfoEx stationInfoExRet) throws TrueMapException {
		// Among stations whose stored X and Y fall inside a square of half-width tolerance degrees
		// around longitude and latitude, picks the one with the smallest squared planar distance
		// in stored units, then loads it like getStationByStationId, including previous and next
		// ids. X is compared with longitude and Y with latitude. Returns false when the square
		// holds no station or any step throws.
		double Lx = longitude;
		double Ly = latitude;

		// 1.open database (finally close database)
		openSqlite();
		Cursor cur = null;
		Cursor cur2 = null;

		try {
			// 2.getting search condition
			double doubleX, doubleY, dDistance;
			LogHelper.writeLog("CoordBegin");
			String sqlExe = "select Guid,X,Y from Truemap_station where X between ? and ?  and Y between ? and ? ";
			// The bounds are computed in double arithmetic: longitude 116.4 with tolerance 0.001
			// gives X between about 1163990000000 and 1164010000000.
			String[] selectionArgs = { String.valueOf((getThousandMillion() * Lx) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Lx) + (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) + (getThousandMillion() * tolerance)), };
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs);

			// 3.filtering screening 2d distance
			dDistance = 0;
			String indexGuidStr = null;
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int indexGuid = cur.getColumnIndex("Guid");
						int indexX = cur.getColumnIndex("X");
						int indexY = cur.getColumnIndex("Y");
						doubleX = cur.getDouble(indexX);
						doubleY = cur.getDouble(indexY);
						// The first row seeds the best squared distance and id; later rows replace
						// them only when strictly closer, so ties keep the earlier row.
						if (cur.isFirst()) {
							dDistance = ((doubleX - (getThousandMillion() * longitude))
									* (doubleX - (getThousandMillion() * longitude)))
									+ ((doubleY - (getThousandMillion() * latitude))
											* (doubleY - (getThousandMillion() * latitude)));
							indexGuidStr = cur.getString(indexGuid);
						}

						if ((((doubleX - (getThousandMillion() * longitude))
								* (doubleX - (getThousandMillion() * longitude)))
								+ (((doubleY - (getThousandMillion() * latitude))
										* (doubleY - (getThousandMillion() * latitude))))) < dDistance) {
							dDistance = ((doubleX - (getThousandMillion() * longitude))
									* (doubleX - (getThousandMillion() * longitude)))
									+ ((doubleY - (getThousandMillion() * latitude))
											* (doubleY - (getThousandMillion() * latitude)));
							indexGuidStr = cur.getString(indexGuid);
						}
					} while (cur.moveToNext());
				} else
					return false;
			}
			// cur is reused for the second query, so the first cursor is closed here before the
			// variable is reassigned.
			cur.close();

			LogHelper.writeLog("CoordEnd");
			// 4.Getting station
			{
				// The chosen id is placed into the SQL text in quotes, and the query joins the
				// segment table the same way getStationByStationId does, so
				// RecordSet2StationInfoEx finds the same columns.
				sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,"
						+ "a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs from Truemap_station a,Truemap_segment b where a.segmentguid=b.guid and a.Guid='"
						+ indexGuidStr + "'";
			}
			cur = mSQLDB.rawQuery(sqlExe, null);

			// 5.fill in stationInfoExRet
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						RecordSet2StationInfoEx(stationInfoExRet, cur);

					} while (cur.moveToNext());
				} else
					return false;
			} else
				return false;

			cur.close();

			// The previous and next rules match getStationByStationId: types 0, 1 and 8 stop here,
			// and type 2 also matches on Direction.
			if (stationInfoExRet.getDataType() == 0 || stationInfoExRet.getDataType() == 1
					|| stationInfoExRet.getDataType() == 8) {
				return true;
			}

			// 6.Getting sortID
			LogHelper.writeLog("preNextBegin");
			String szSql;
			if (stationInfoExRet.getDataType() == 2) {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						+ stationInfoExRet.getSegmentGuid() + "' and direction="
						+ stationInfoExRet.getDirection() + " and datatype="
						+ stationInfoExRet.getDataType() + " and SortIDX in ("
						+ (stationInfoExRet.getSortIDX() - 1) + ","
						+ (stationInfoExRet.getSortIDX() + 1) + ")" + " order by SortIDX";
			} else {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						 + stationInfoExRet.getSegmentGuid() + "' and datatype="
						 + stationInfoExRet.getDataType() + " and SortIDX in ("
						 + (stationInfoExRet.getSortIDX() - 1) + ","
						 + (stationInfoExRet.getSortIDX() + 1) + ")"
						 + " order by SortIDX";
			}
			cur2 = mSQLDB.rawQuery(szSql, null);

			// 7.filling in result
			if (cur2 != null) {
				Integer num;
				num = cur2.getCount();
				if (num > 0)
					if (cur2.moveToFirst()) {
						do {
							int Idx_guid = cur2.getColumnIndex("Guid");
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX");
							int sortIDX = cur2.getInt(Idx_sortIDX);
							if (sortIDX == (stationInfoExRet.getSortIDX() - 1)) {
								stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid));
							} else {
								stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
							}
						} while (cur2.moveToNext());
					}
			}
			cur2.close();

			LogHelper.writeLog("preNextEnd");
		} catch (Exception e1) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (cur2 != null) {
				cur2.close();
			}
			closeSqlite();
		}

		return true;
	}

	/************************************************************************************************************************************************
	 * getStationByCoord : get nearest Station Guid with lon,lat,yaw,DataType(int)
	 * 
	 * @param longitude
	 *            : longitude
	 * @param latitude
	 *            : latitude
	 * @param tolerance
	 *            : tolerance
	 * @param yaw
	 *            : yaw
	 * @param dataType
	 *            : DataType
	 * @param stationInfoExRet
	 *            : result
	 * @return: if success return true
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean getStationByCoord(final double longitude, final double latitude, final double tolerance,
			double yaw, int dataType, StationInfoEx stationInfoExRet) throws TrueMapException {
		// Like the plain coordinate search but limited to stations of dataType whose stored
		// heading lies within 90 degrees of yaw. An empty box does not return at once here; with
		// no accepted station indexGuidStr stays null and the second query decides the result.
		double Lx = longitude;
		double Ly = latitude;

		// 1.open database (finally close database)
		openSqlite();
		Cursor cur = null;
		Cursor cur2 = null;

		try {
			// 2.getting search condition
			double doubleX, doubleY, dDistance;
			LogHelper.writeLog("CoordBegin");

			// dataType is an int, so concatenating it into the SQL text can only add a number.
			String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType = "
					+ dataType + " and X between ? and ?  and Y between ? and ? ";

			String[] selectionArgs = { String.valueOf((getThousandMillion() * Lx) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Lx) + (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) + (getThousandMillion() * tolerance)), };
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs);

			// 3.filtering screening 2d distance
			dDistance = 0;
			String indexGuidStr = null;
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int indexGuid = cur.getColumnIndex("Guid");
						int indexX = cur.getColumnIndex("X");
						int indexY = cur.getColumnIndex("Y");
						int indexYaw = cur.getColumnIndex("Yaw");

						 doubleX=cur.getDouble(indexX);
						 doubleY=cur.getDouble(indexY);
						// The stored yaw is divided by 1000 directly, the same scale that
						// getMeasureCCD applies when a station is loaded.
						double doubleYaw = cur.getDouble(indexYaw)/1000;

						// accept stations heading within 90 degrees of yaw
						boolean accept = false;
						double angle = 90;
						// The test wraps around north: with yaw 10, a station at 350 differs by
						// 340, above 270, and is accepted, while a station at 200 differs by 190
						// and is rejected. This holds with both angles in 0 to 360.
						if (Math.abs(doubleYaw - yaw) < angle || Math.abs(doubleYaw - yaw) > (360 - angle)) {
							accept = true;
						}
						if (accept) {
							if (cur.isFirst()) {
								dDistance = ((doubleX - (getThousandMillion() * longitude))
										* (doubleX - (getThousandMillion() * longitude)))
										+ ((doubleY - (getThousandMillion() * latitude))
												* (doubleY - (getThousandMillion() * latitude)));
								indexGuidStr = cur.getString(indexGuid);
							}

							if ((((doubleX - (getThousandMillion() * longitude))
									* (doubleX - (getThousandMillion() * longitude)))
									+ (((doubleY - (getThousandMillion() * latitude))
											* (doubleY - (getThousandMillion() * latitude))))) < dDistance) {
								dDistance = ((doubleX - (getThousandMillion() * longitude))
										* (doubleX - (getThousandMillion() * longitude)))
										+ ((doubleY - (getThousandMillion() * latitude))
												* (doubleY - (getThousandMillion() * latitude)));
								indexGuidStr = cur.getString(indexGuid);
							}
						} else {
							// When the first row is rejected no distance has been seeded, so
							// dDistance becomes Double.MAX_VALUE and any accepted later row beats
							// it; the isFirst branch above seeds only when row one itself is
							// accepted.
							if (cur.isFirst()) {
								dDistance = Double.MAX_VALUE;
							}
						}
					} while (cur.moveToNext());
				}
			}
			// The box cursor is closed before cur is reused for the full station query.
			cur.close();

			LogHelper.writeLog("CoordEnd");
			// 6.getting Station Info
			{
				sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,"
						+ "a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs from Truemap_station a,Truemap_segment b where a.segmentguid=b.guid and a.Guid='"
						+ indexGuidStr + "'";
			}
			cur = mSQLDB.rawQuery(sqlExe, null);
			// fill in stationInfoExRet
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						RecordSet2StationInfoEx(stationInfoExRet, cur);

					} while (cur.moveToNext());
				} else
					return false;
			} else
				return false;

			cur.close();

			// The chosen station's own DataType, read back from its row, decides whether previous
			// and next ids are looked up.
			if (stationInfoExRet.getDataType() == 0 || stationInfoExRet.getDataType() == 1
					|| stationInfoExRet.getDataType() == 8) {
				return true;
			}

			// 7.getting sortID
			LogHelper.writeLog("preNextBegin");
			String szSql;
			if (stationInfoExRet.getDataType() == 2) {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						+ stationInfoExRet.getSegmentGuid() + "' and direction="
						+ stationInfoExRet.getDirection() + " and datatype="
						+ stationInfoExRet.getDataType() + " and SortIDX in ("
						+ (stationInfoExRet.getSortIDX() - 1) + ","
						+ (stationInfoExRet.getSortIDX() + 1) + ")" + " order by SortIDX";
			} else {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						 + stationInfoExRet.getSegmentGuid() + "' and datatype="
						 + stationInfoExRet.getDataType() + " and SortIDX in ("
						 + (stationInfoExRet.getSortIDX() - 1) + ","
						 + (stationInfoExRet.getSortIDX() + 1) + ")"
						 + " order by SortIDX";
			}
			cur2 = mSQLDB.rawQuery(szSql, null);
			// 8.filling in result
			if (cur2 != null) {
				Integer num;
				num = cur2.getCount();
				if (num > 0)
					if (cur2.moveToFirst()) {
						do {
							int Idx_guid = cur2.getColumnIndex("Guid");
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX");
							int sortIDX = cur2.getInt(Idx_sortIDX);
							if (sortIDX == (stationInfoExRet.getSortIDX() - 1)) {
								stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid));
							} else {
								stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
							}
						} while (cur2.moveToNext());
					}
			}
			cur2.close();

			LogHelper.writeLog("preNextEnd");
		} catch (Exception e1) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (cur2 != null) {
				cur2.close();
			}
			closeSqlite();
		}

		return true;
	}

	/************************************************************************************************************************************************
	 * getStationByCoord : get nearest Station Guid with lon,lat,yaw
	 * 
	 * @param longitude
	 *            : longitude
	 * @param latitude
	 *            : latitude
	 * @param tolerance
	 *            : tolerance
	 * @param yaw
	 *            : yaw
	 * @param stationInfoExRet
	 *            : result
	 * @return: if success return true
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean getStationByCoord(final double longitude, final double latitude, final double tolerance,
			double yaw, StationInfoEx stationInfoExRet) throws TrueMapException {
		// The same heading filter as the dataType overload but fixed to data type 2, and a null
		// cursor returns false at once. The station loaded from a type-2 row is neither 0, 1 nor
		// 8, so the previous and next step runs and matches on Direction.
		double Lx = longitude;
		double Ly = latitude;

		// 1.open database (finally close database)
		openSqlite();
		Cursor cur = null;
		Cursor cur2 = null;

		try {
			// 2.getting search condition
			double doubleX, doubleY, dDistance;
			LogHelper.writeLog("CoordBegin");
			String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType = 2 and X between ? and ?  and Y between ? and ? ";
			String[] selectionArgs = { String.valueOf((getThousandMillion() * Lx) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Lx) + (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) + (getThousandMillion() * tolerance)), };
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs);

			// 3.get min dis
			dDistance = 0;
			String indexGuidStr = null;
			// Unlike the plain overload, an empty box does not return false here; the loop is
			// skipped and the later lookup of the unset id decides.
			if (cur == null)
				return false;
			if (cur.moveToFirst()) {
				do {
					int indexGuid = cur.getColumnIndex("Guid");
					int indexX = cur.getColumnIndex("X");
					int indexY = cur.getColumnIndex("Y");
					int indexYaw = cur.getColumnIndex("Yaw");
					doubleX = cur.getDouble(indexX);
					doubleY = cur.getDouble(indexY);
					double doubleYaw = cur.getDouble(indexYaw)/1000;

					// accept stations heading within 90 degrees of yaw
					boolean accept = false;
					double angle = 90;
					if (Math.abs(doubleYaw - yaw) < angle || Math.abs(doubleYaw - yaw) > (360 - angle)) {
						accept = true;
					}
					if (accept) {
						if (cur.isFirst()) {
							dDistance = ((doubleX - (getThousandMillion() * longitude))
									* (doubleX - (getThousandMillion() * longitude)))
									+ ((doubleY - (getThousandMillion() * latitude))
											* (doubleY - (getThousandMillion() * latitude)));
							indexGuidStr = cur.getString(indexGuid);
						}

						if ((((doubleX - (getThousandMillion() * longitude))
								* (doubleX - (getThousandMillion() * longitude)))
								+ (((doubleY - (getThousandMillion() * latitude))
										* (doubleY - (getThousandMillion() * latitude))))) < dDistance) {
							dDistance = ((doubleX - (getThousandMillion() * longitude))
									* (doubleX - (getThousandMillion() * longitude)))
									+ ((doubleY - (getThousandMillion() * latitude))
											* (doubleY - (getThousandMillion() * latitude)));
							indexGuidStr = cur.getString(indexGuid);
						}
					} else {
						if (cur.isFirst()) {
							// A rejected first row sets the best distance to Double.MAX_VALUE so
							// that the first accepted row always replaces it.
							dDistance = Double.MAX_VALUE;
						}
					}
				} while (cur.moveToNext());
			}
			cur.close();

			LogHelper.writeLog("CoordEnd");
			// get sql res 
			{
				sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,"
						+ "a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs from Truemap_station a,Truemap_segment b where a.segmentguid=b.guid and a.Guid='"
						+ indexGuidStr + "'";
			}
			cur = mSQLDB.rawQuery(sqlExe, null);
			// fill sta info
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						RecordSet2StationInfoEx(stationInfoExRet, cur);

					} while (cur.moveToNext());
				} else
					return false;
			} else
				return false;

			cur.close();

			if (stationInfoExRet.getDataType() == 0 || stationInfoExRet.getDataType() == 1
					|| stationInfoExRet.getDataType() == 8) {
				return true;
			}

			// get sortID
			LogHelper.writeLog("preNextBegin");
			String szSql;
			if (stationInfoExRet.getDataType() == 2) {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						+ stationInfoExRet.getSegmentGuid() + "' and direction="
						+ stationInfoExRet.getDirection() + " and datatype="
						+ stationInfoExRet.getDataType() + " and SortIDX in ("
						+ (stationInfoExRet.getSortIDX() - 1) + ","
						+ (stationInfoExRet.getSortIDX() + 1) + ")" + " order by SortIDX";
			} else {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						 + stationInfoExRet.getSegmentGuid() + "' and datatype="
						 + stationInfoExRet.getDataType() + " and SortIDX in ("
						 + (stationInfoExRet.getSortIDX() - 1) + ","
						 + (stationInfoExRet.getSortIDX() + 1) + ")"
						 + " order by SortIDX";
			}
			cur2 = mSQLDB.rawQuery(szSql, null);
			// fill result
			if (cur2 != null) {
				Integer num;
				num = cur2.getCount();
				if (num > 0)
					if (cur2.moveToFirst()) {
						do {
							int Idx_guid = cur2.getColumnIndex("Guid");
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX");
							int sortIDX = cur2.getInt(Idx_sortIDX);
							if (sortIDX == (stationInfoExRet.getSortIDX() - 1)) {
								stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid));
							} else {
								stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
							}
						} while (cur2.moveToNext());
					}
			}
			cur2.close();

			LogHelper.writeLog("preNextEnd");
		} catch (Exception e1) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (cur2 != null) {
				cur2.close();
			}
			closeSqlite();
		}

		return true;
	}

	/************************************************************************************************************************************************
	 * getStationByCoord : get nearest Station Guid with lon,lat
	 * 
	 * @param longitude
	 *            : longitude
	 * @param latitude
	 *            : latitude
	 * @param tolerance
	 *            : tolerance
	 * @param dataType
	 *            : Station datatype
	 * @param stationInfoExRet
	 *            : result
	 * @return: if success return true
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean getStationByCoord(final double longitude, final double latitude, final double tolerance,
			int dataType, StationInfoEx stationInfoExRet) throws TrueMapException {
		// Nearest station of dataType inside the tolerance square without any heading filter,
		// loaded with previous and next ids as in getStationByStationId. Returns false when the
		// box is empty or a step throws.
		double Lx = longitude;
		double Ly = latitude;

		// 1.open database (finally close database)
		openSqlite();
		Cursor cur = null;
		Cursor cur2 = null;

		try {
			// 2.getting search condition
			double doubleX, doubleY, dDistance;
			LogHelper.writeLog("CoordBegin");
			// The Yaw column is selected but this overload ranks rows by distance alone.
			String sqlExe = "select Guid,X,Y,Yaw from Truemap_station where DataType="
					+ dataType + " and X between ? and ?  and Y between ? and ? ";
			String[] selectionArgs = { String.valueOf((getThousandMillion() * Lx) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Lx) + (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) + (getThousandMillion() * tolerance)), };
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs);

			// 3.get min dis
			dDistance = 0;
			String indexGuidStr = null;
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int indexGuid = cur.getColumnIndex("Guid");
						int indexX = cur.getColumnIndex("X");
						int indexY = cur.getColumnIndex("Y");
						doubleX = cur.getDouble(indexX);
						doubleY = cur.getDouble(indexY);
						if (cur.isFirst()) {
							dDistance = ((doubleX - (getThousandMillion() * longitude))
									* (doubleX - (getThousandMillion() * longitude)))
									+ ((doubleY - (getThousandMillion() * latitude))
											* (doubleY - (getThousandMillion() * latitude)));
							indexGuidStr = cur.getString(indexGuid);
						}

						if ((((doubleX - (getThousandMillion() * longitude))
								* (doubleX - (getThousandMillion() * longitude)))
								+ (((doubleY - (getThousandMillion() * latitude))
										* (doubleY - (getThousandMillion() * latitude))))) < dDistance) {
							dDistance = ((doubleX - (getThousandMillion() * longitude))
									* (doubleX - (getThousandMillion() * longitude)))
									+ ((doubleY - (getThousandMillion() * latitude))
											* (doubleY - (getThousandMillion() * latitude)));
							indexGuidStr = cur.getString(indexGuid);
						}
					} while (cur.moveToNext());
				} else
					return false;
			}
			cur.close();

			LogHelper.writeLog("CoordEnd");
			// getting sql res
			{
				sqlExe = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,"
						+ "a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs from Truemap_station a,Truemap_segment b where a.segmentguid=b.guid and a.Guid='"
						+ indexGuidStr + "'";
			}
			cur = mSQLDB.rawQuery(sqlExe, null);
			// fill sta info
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						RecordSet2StationInfoEx(stationInfoExRet, cur);

					} while (cur.moveToNext());
				} else
					return false;
			} else
				return false;

			cur.close();

			if (stationInfoExRet.getDataType() == 0 || stationInfoExRet.getDataType() == 1
					|| stationInfoExRet.getDataType() == 8) {
				return true;
			}

			// get sortID
			LogHelper.writeLog("preNextBegin");
			String szSql;
			if (stationInfoExRet.getDataType() == 2) {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						+ stationInfoExRet.getSegmentGuid() + "' and direction="
						+ stationInfoExRet.getDirection() + " and datatype="
						+ stationInfoExRet.getDataType() + " and SortIDX in ("
						+ (stationInfoExRet.getSortIDX() - 1) + ","
						+ (stationInfoExRet.getSortIDX() + 1) + ")" + " order by SortIDX";
			} else {
				szSql = "select Guid,SortIDX from Truemap_station where Segmentguid='"
						 + stationInfoExRet.getSegmentGuid() + "' and datatype="
						 + stationInfoExRet.getDataType() + " and SortIDX in ("
						 + (stationInfoExRet.getSortIDX() - 1) + ","
						 + (stationInfoExRet.getSortIDX() + 1) + ")"
						 + " order by SortIDX";
			}
			cur2 = mSQLDB.rawQuery(szSql, null);
			// fill result
			if (cur2 != null) {
				Integer num;
				num = cur2.getCount();
				if (num > 0)
					if (cur2.moveToFirst()) {
						do {
							int Idx_guid = cur2.getColumnIndex("Guid");
							int Idx_sortIDX = cur2.getColumnIndex("SortIDX");
							int sortIDX = cur2.getInt(Idx_sortIDX);
							if (sortIDX == (stationInfoExRet.getSortIDX() - 1)) {
								stationInfoExRet.setStationIdPre(cur2.getString(Idx_guid));
							} else {
								stationInfoExRet.setStationIdNext(cur2.getString(Idx_guid));
							}
						} while (cur2.moveToNext());
					}
			}
			cur2.close();

			LogHelper.writeLog("preNextEnd");
		} catch (Exception e1) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (cur2 != null) {
				cur2.close();
			}
			closeSqlite();
		}

		return true;
	}
	
	/**
	 * Returns markers whose stored X and Y lie in a square of half-width raidus/lonlatToM degrees
	 * around the centre and whose symbol name is one of symbolNames, each with position, height,
	 * symbol picture and distance. Only the square filter is applied; no row is dropped by its
	 * distance to the centre.
	 */
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(
			final double centerLon, final double centerLat, final double raidus, String[] symbolNames) throws TrueMapException {
		ArrayList<MarkerForAR> newMarkerForARList = new ArrayList<MarkerForAR>();
		double Lx = centerLon;
		double Ly = centerLat;

		// Example: raidus 222 gives a tolerance of 0.002 degrees on each side of the centre.
		double tolerance = raidus/lonlatToM;
		// 1.open db (finally close db)
		openSqlite();
		Cursor cur = null;
		try {
			// The bounds go into the SQL text as doubles, which Java prints in exponent form such
			// as 1.16398E12; SQLite reads that as a number. The join keeps only markers whose
			// SymbolGuid matches a symbol row.
			String sqlExe = "select a.Guid,a.X,a.Y,a.H,b.Name,a.SymbolGuid,a.ImageID,b.Guid as Guidsymbol,b.Symbol from TrueMap_Marker a,TrueMap_Symbol b where  a.X between "
					+ ((Lx - tolerance) * getThousandMillion())
					+ " and "
					+ ((Lx + tolerance) * getThousandMillion())
					+ " and a.Y between  "
					+ ((Ly - tolerance) * getThousandMillion())
					+ " and "
					+ ((Ly + tolerance) * getThousandMillion())
					+ " and SymbolGuid=Guidsymbol ";
			// One placeholder is built per name: {"a","b"} adds " and b.name in (?,?)" and binds
			// both values. An empty array adds no name filter, so every marker in the box is
			// returned.
			String[] selectionArgs = new String[symbolNames.length];
			for (int i = 0, len = symbolNames.length; i < len; i++) {
				if (i == 0)
					sqlExe += " and b.name in (?";
				else
					sqlExe += ",?";
				if (i == len - 1)
					sqlExe += ")";
				selectionArgs[i] = String.valueOf(symbolNames[i]);
			}
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs);
			if (cur != null && cur.moveToFirst()) {
				do {

					int index_Guid = cur.getColumnIndex("GUID");
					int index_X = cur.getColumnIndex("X");
					int index_Y = cur.getColumnIndex("Y");
					int index_H = cur.getColumnIndex("H");
					int index_Name = cur.getColumnIndex("Name");
					int index_imageID = cur.getColumnIndex("ImageID");
					int Idx_Symbol = cur.getColumnIndex("Symbol");

					String guid = cur.getString(index_Guid);
					String xStr = cur.getString(index_X);
					String yStr = cur.getString(index_Y);
					// H is kept as stored, while X and Y are scaled back to degrees by
					// getdoubleInfo.
					double h = cur.getDouble(index_H);
					double x = getdoubleInfo(xStr);
					double y = getdoubleInfo(yStr);
					String imageID = cur.getString(index_imageID);
					String name = cur.getString(index_Name);
					// 2.get marker pic (skip the 4-byte header)
					byte[] bmpbyts = cur.getBlob(Idx_Symbol);
					// A symbol blob shorter than four bytes makes this array size negative and
					// throws, and the catch then returns the markers gathered so far; a null blob
					// throws the same way.
					byte[] bmpShow = new byte[bmpbyts.length - 4];
					for (int i = 0; i < bmpbyts.length - 4; i++) {
						bmpShow[i] = bmpbyts[i + 4];
					}
					Bitmap markerARBm = BitmapFactory.decodeByteArray(bmpShow,
							0, bmpShow.length);

					MarkerForAR newMarkerForAR = new MarkerForAR();
					newMarkerForAR.setMarkerGuid(guid);
					newMarkerForAR.setImageID(imageID);
					newMarkerForAR.setStaionH(h);
					newMarkerForAR.setLon(x);
					newMarkerForAR.setLat(y);
					newMarkerForAR.setName(name);
					newMarkerForAR.setMarkerBm(markerARBm);

					// The distance is planar in degrees, not metres: offsets of 0.0003 and 0.0004
					// give 0.0005.
					double distance = Math.pow(
							Math.pow((centerLon - x), 2)
									+ Math.pow((centerLat - y), 2), 0.5);
					newMarkerForAR.setDistance(distance);

					newMarkerForARList.add(newMarkerForAR);

				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			// On any error the partial list is returned rather than null, so callers cannot tell a
			// failed query from fewer markers.
			return newMarkerForARList;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}

		return newMarkerForARList;
	}
	
	/************************************************************************************************************************************************
	 * searchMarkerByCircleEx : get markers in a circle
	 * 
	 * @param centerLon
	 *            : circle center's longitude
	 * @param centerLat
	 *            : circle center's latitude
	 * @param raidus
	 *            : circle radius
	 * @return :markers' list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<MarkerForAR> searchMarkerByCircleEx(
			final double centerLon, final double centerLat, final double raidus) throws TrueMapException {
		// Same square search as the named overload without the symbol-name filter, so the query
		// binds no arguments. Markers whose SymbolGuid matches no symbol row are left out by the
		// join, and a short or null symbol blob ends the loop with the markers gathered so far.
		ArrayList<MarkerForAR> newMarkerForARList = new ArrayList<MarkerForAR>();
		double Lx = centerLon;
		double Ly = centerLat;

		double tolerance = raidus/lonlatToM;
		// 1.open db (finally close db)
		openSqlite();
		Cursor cur = null;
		try {
			String sqlExe = "select a.Guid,a.X,a.Y,a.H,b.Name,a.SymbolGuid,a.ImageID,b.Guid as Guidsymbol,b.Symbol from TrueMap_Marker a,TrueMap_Symbol b where  a.X between "
					+ ((Lx - tolerance) * getThousandMillion())
					+ " and "
					+ ((Lx + tolerance) * getThousandMillion())
					+ " and a.Y between  "
					+ ((Ly - tolerance) * getThousandMillion())
					+ " and "
					+ ((Ly + tolerance) * getThousandMillion())
					+ " and SymbolGuid=Guidsymbol ";
			cur = mSQLDB.rawQuery(sqlExe, null);
			if (cur != null && cur.moveToFirst()) {
				do {

					int index_Guid = cur.getColumnIndex("GUID");
					int index_X = cur.getColumnIndex("X");
					int index_Y = cur.getColumnIndex("Y");
					int index_H = cur.getColumnIndex("H");
					int index_Name = cur.getColumnIndex("Name");
					int index_imageID = cur.getColumnIndex("ImageID");
					int Idx_Symbol = cur.getColumnIndex("Symbol");

					String guid = cur.getString(index_Guid);
					String xStr = cur.getString(index_X);
					String yStr = cur.getString(index_Y);
					double h = cur.getDouble(index_H);
					double x = getdoubleInfo(xStr);
					double y = getdoubleInfo(yStr);
					String imageID = cur.getString(index_imageID);
					String name = cur.getString(index_Name);
					// 2.get marker pic (skip the 4-byte header)
					byte[] bmpbyts = cur.getBlob(Idx_Symbol);
					byte[] bmpShow = new byte[bmpbyts.length - 4];
					for (int i = 0; i < bmpbyts.length - 4; i++) {
						bmpShow[i] = bmpbyts[i + 4];
					}
					Bitmap markerARBm = BitmapFactory.decodeByteArray(bmpShow,
							0, bmpShow.length);

					MarkerForAR newMarkerForAR = new MarkerForAR();
					newMarkerForAR.setMarkerGuid(guid);
					newMarkerForAR.setImageID(imageID);
					newMarkerForAR.setStaionH(h);
					newMarkerForAR.setLon(x);
					newMarkerForAR.setLat(y);
					newMarkerForAR.setName(name);
					newMarkerForAR.setMarkerBm(markerARBm);

					double distance = Math.pow(
							Math.pow((centerLon - x), 2)
									+ Math.pow((centerLat - y), 2), 0.5);
					newMarkerForAR.setDistance(distance);

					newMarkerForARList.add(newMarkerForAR);

				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			return newMarkerForARList;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}

		return newMarkerForARList;
	}

	/************************************************************************************************************************************************
	 * getStationByCoordList : get Station list
	 * 
	 * @param longitude
	 *            : longitude
	 * @param latitude
	 *            : latitude
	 * @param tolerance
	 *            : tolerance
	 * @param stationIdList
	 *            : result list
	 * @return ：if searching success,return true.
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean getStationByCoordList(final double longitude, final double latitude, final double tolerance,
			ArrayList<StationInfoEx> stationIdList) throws TrueMapException {
		// Appends a light StationInfoEx for each type-2 station in the square of half-width
		// tolerance around the point, with only id, height and X, Y in degrees set. There is no
		// nearest-station choice and no previous or next id. Returns true when rows were added,
		// false when the square is empty or a step throws, and true when the cursor itself is
		// null.
		double Lx = longitude;
		double Ly = latitude;

		// 1.open DB (finally close DB)
		openSqlite();
		Cursor cur = null;
		try {
			// 2.sorting SQL
			String sqlExe = "select "
					+ "Guid,X,Y,H" + " from Truemap_station" + " where " + "DataType = 2"
					+ " and X between ? and ? " + " and Y between ? and ? ";
			String[] selectionArgs = { String.valueOf((getThousandMillion() * Lx) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Lx) + (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) - (getThousandMillion() * tolerance)),
					String.valueOf((getThousandMillion() * Ly) + (getThousandMillion() * tolerance)), };

			// 3.searching result
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int index_Guid = cur.getColumnIndex("Guid");
						int index_X = cur.getColumnIndex("X");
						int index_Y = cur.getColumnIndex("Y");
						int index_H = cur.getColumnIndex("H");
						String stationId = cur.getString(index_Guid);
						String xStr = cur.getString(index_X);
						String yStr = cur.getString(index_Y);
						// H is kept as stored; only X and Y pass through getdoubleInfo.
						double h = cur.getDouble(index_H);
						double x = getdoubleInfo(xStr);
						double y = getdoubleInfo(yStr);

						StationInfoEx newStationInfoEx = new StationInfoEx();
						newStationInfoEx.setStationId(stationId);
						newStationInfoEx.setH(h);
						newStationInfoEx.setX(x);
						newStationInfoEx.setY(y);
						stationIdList.add(newStationInfoEx);
					} while (cur.moveToNext());
					// The return inside try still runs the finally block, which closes the cursor
					// and the connection.
					return true;
				} else {
					cur.close();
					return false;
				}
			} else
				return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
	}

	/************************************************************************************************************************************************
	 * getStationNeighbor : getting neighboring statioin
	 * 
	 * @param stationID
	 *            : station's id which you want to get neighboring station
	 * @param distance
	 *            : neighboring station's distance
	 * @return : First neighboring station
	 ************************************************************************************************************************************************/
	public static StationInfoEx getStationNeighbor(String stationID, int distance) throws TrueMapException
	{
		// Walks distance stations along the next links (back along the previous links when
		// negative). An unknown id or a walk past the segment's end gives an empty station.
		StationInfoEx stationInfoExRet = new StationInfoEx();
		// Each step calls getStationByStationId, which opens and closes the connection itself, so
		// this method opens none of its own. Example: distance -2 follows the previous id twice;
		// distance 0 returns the starting station.
		if (!getStationByStationId(stationID, stationInfoExRet)) {
			return new StationInfoEx();
		}
		for (int i = 0; i < Math.abs(distance); i++) {
			String neighborID = distance > 0 ? stationInfoExRet.getStationIdNext() : stationInfoExRet.getStationIdPre();
			stationInfoExRet = new StationInfoEx();
			if (neighborID == null || !getStationByStationId(neighborID, stationInfoExRet)) {
				return new StationInfoEx();
			}
		}
		return stationInfoExRet;
	}

	/************************************************************************************************************************************************
	 * getSymbolBitmapByGuid : get symbol bitmap by symbol guid
	 * 
	 * @param guid:
	 *            guid
	 * @return: symbol's bitmap
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static Bitmap getSymbolBitmapByGuid(String guid) throws TrueMapException {
		// Returns the decoded symbol picture for guid, or null when no row matches, the blob is
		// shorter than four bytes or decoding fails. With several rows the last decoded picture
		// wins.
		Bitmap bmpRet = null;
		// 1.open db (finally close DB)
		openSqlite();
		Cursor cur = null;

		try {
			// 2.sorting from db
			String sqlExe = "select " + "Symbol" + " from TrueMap_Symbol"
					+ " where " + "Guid=?";

			// 3.searching
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(guid) });
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int Idx_Symbol = cur.getColumnIndex("Symbol");
						// 4.Getting BMP (skip the 4-byte header)
						byte[] bmpbyts = cur.getBlob(Idx_Symbol);
						byte[] bmpShow = new byte[bmpbyts.length - 4];
						for (int i = 0; i < bmpbyts.length - 4; i++) {
							bmpShow[i] = bmpbyts[i + 4];
						}
						// Decoding starts after the four header bytes, so it sees only the image
						// data written by addMarkerSymbol.
						bmpRet = BitmapFactory.decodeByteArray(bmpShow, 0,
								bmpShow.length);
					} while (cur.moveToNext());
				}
			}

			cur.close();

		} catch (Exception e) {
			return bmpRet;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return bmpRet;
	}

	/************************************************************************************************************************************************
	 * getMarkerSymbol : get symbol
	 * 
	 * @param guid
	 *            : symbol's id
	 * @return ：Symbol
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static MarkerSymbol getMarkerSymbol(String guid) throws TrueMapException {
		// Returns a MarkerSymbol with guid, name, tag and picture. It returns null when no row
		// matches or a step throws, and the unfilled MarkerSymbol when the cursor is null. The
		// guid set is the argument, not the column value.
		MarkerSymbol markerSymbol = new MarkerSymbol();
		// 1.open db (finally close db)
		openSqlite();
		Cursor cur = null;

		try {
			// 2.sorting SQL
			String sqlExe = "select " + "Guid,Name,Tag,Symbol" + " from TrueMap_Symbol"
					+ " where " + "Guid=?";

			// 3.searching SQL
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(guid) });
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_Tag = cur.getColumnIndex("Tag");
						int Idx_Symbol = cur.getColumnIndex("Symbol");
						String name = cur.getString(Idx_Name);
						String tag = cur.getString(Idx_Tag);
						// 4.Getting bmp (skip the 4-byte header)
						byte[] bmpbyts = cur.getBlob(Idx_Symbol);
						byte[] bmpShow = new byte[bmpbyts.length - 4];
						for (int i = 0; i < bmpbyts.length - 4; i++) {
							bmpShow[i] = bmpbyts[i + 4];
						}
						Bitmap bmpRet = BitmapFactory.decodeByteArray(bmpShow,
								0, bmpShow.length);

						markerSymbol.setGuid(guid);
						markerSymbol.setName(name);
						markerSymbol.setTag(tag);
						markerSymbol.setSymolBm(bmpRet);
					} while (cur.moveToNext());
				} else
					return null;
			} else
				return markerSymbol;

			cur.close();
		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return markerSymbol;
	}

	/************************************************************************************************************************************************
	 * getSymbolGuidByTagName : get symbol guid given tag and name
	 * 
	 * @param tag
	 *            : symbol tag
	 * @param name:
	 *            symbol name
	 * @return： Symbol guid
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static String getSymbolGuidByTagName(String tag, String name) throws TrueMapException {
		// Returns the Guid of the symbol row matching both tag and name, the last such row when
		// several match, and null when none match or the query throws.
		String guid = null;
		// 1.open db
		openSqlite();
		Cursor cur = null;

		try {

			// 2. sorting sql
			String sqlExe = "select " + "Guid" + " from TrueMap_Symbol"
					+ " where " + "Tag=? and Name=?";

			// 3. searching sql
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(tag), String.valueOf(name) });
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {

						int guidIndex = cur.getColumnIndex("Guid");

						guid = cur.getString(guidIndex);

					} while (cur.moveToNext());
				}
			}
			cur.close();
		} catch (Exception e) {
			return guid;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return guid;
	}

	/************************************************************************************************************************************************
	 * getMarkerSymbolByName : get symbol picture given name
	 * 
	 * @param tag
	 *            : symbol tag
	 * @param name:
	 *            symbol name
	 * @return：symbol
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static MarkerSymbol getMarkerSymbolByName(String tag, String name) throws TrueMapException {
		// Loads the symbol matching tag and name with its decoded picture. Returns null when no
		// row matches; on an exception it returns the symbol as filled so far, unlike
		// getMarkerSymbol, which returns null. Name and tag are set from the arguments.
		MarkerSymbol markerSymbol = new MarkerSymbol();
		// 1.open db (finally close db)
		openSqlite();
		Cursor cur = null;

		try {

			// 2. sorting sql
			String sqlExe = "select " + "Guid,Symbol" + " from TrueMap_Symbol"
					+ " where " + "Tag=? and Name=?";

			// 3. searching sql
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(tag), String.valueOf(name) });
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {

						int guidIndex = cur.getColumnIndex("Guid");
						int Idx_Symbol = cur.getColumnIndex("Symbol");

						// 4. Getting bmp (skip the 4-byte header)
						byte[] bmpbyts = cur.getBlob(Idx_Symbol);
						byte[] bmpShow = new byte[bmpbyts.length - 4];
						for (int i = 0; i < bmpbyts.length - 4; i++) {
							bmpShow[i] = bmpbyts[i + 4];
						}
						Bitmap bmpRet = BitmapFactory.decodeByteArray(bmpShow,
								0, bmpShow.length);

						String guid = cur.getString(guidIndex);
						markerSymbol.setGuid(guid);
						markerSymbol.setName(name);
						markerSymbol.setTag(tag);
						markerSymbol.setSymolBm(bmpRet);

					} while (cur.moveToNext());
				} else
					return null;
			} else
				return markerSymbol;

			cur.close();
		} catch (Exception e) {
			return markerSymbol;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}

		return markerSymbol;
	}
	
	/************************************************************************************************************************************************
	 * addMarkerSymbol : add marker symbol to Database
	 * 
	 * @param guid
	 *            :symbol Guid
	 * @param name
	 *            :symbol name
	 * @param tag
	 *            : symbol tag
	 * @param symbolBm
	 *            :symbol bitmap
	 * @return: is success
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean addMarkerSymbol(String guid, String name, String tag, Bitmap symbolBm) throws TrueMapException {
		// Stores symbolBm as a PNG behind a four-byte header under guid, name and tag. isAdd
		// becomes true once insert returns without throwing; a null bitmap or any other exception
		// leaves it false.
		boolean isAdd = false;
		// 1.open db (finally close db)
		openSqlite();

		try {
			// 2.getting symbol bmp
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole picture is compressed into memory; for PNG the quality argument has no
			// effect on the output.
			symbolBm.compress(Bitmap.CompressFormat.PNG, 100, out);
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// stored blob has a 4-byte header before the PNG data
			byte[] bmpShow = out.toByteArray();
			// The four leading bytes are not written, and the readers in this class skip exactly
			// four bytes, so they get back the PNG data unchanged.
			byte[] bmpbyts = new byte[bmpShow.length + 4];
			for (int i = 0; i < bmpShow.length; i++) {
				bmpbyts[i + 4] = bmpShow[i];
			}

			// 3.inserting data
			ContentValues cv = new ContentValues();
			cv.put("Guid", guid);
			cv.put("Name", name);
			cv.put("Tag", tag);
			cv.put("Symbol", bmpbyts);

			mSQLDB.insert("TrueMap_Symbol", null, cv);

			isAdd = true;
		} catch (Exception e) {

		} finally {
			closeSqlite();
		}
		return isAdd;
	}

	/************************************************************************************************************************************************
	 * getSymbolGuids : getting full symbol guid
	 * 
	 * @param lstSymbolGuid:
	 *            guid list
	 * @return：if success return true.
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean getSymbolGuids(ArrayList<String> lstSymbolGuid) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Appends every symbol Guid to lstSymbolGuid in query order, keeping entries the list
		// already held. An empty table gives false with the list untouched.
		Cursor cur = null;

		try {
			// 2. sorting sql
			String sqlExe = "select * from TrueMap_Symbol";

			// 3. searchings symbol guid
			cur = mSQLDB.rawQuery(sqlExe, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int Idx_Guid = cur.getColumnIndex("Guid");
						String guid = cur.getString(Idx_Guid);

						// 4.Filling lstSymbolGuid
						lstSymbolGuid.add(guid);
					} while (cur.moveToNext());
				} else
					return false;
			} else
				return false;

			cur.close();
		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return true;
	}

	/************************************************************************************************************************************************
	 * getSymbolNameAndTags : get symbol name "tag_name" in database
	 * 
	 * @param lstSymbolNameAndTag
	 *            :symbol tag _ name list
	 * @return ：if success return true.
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean getSymbolNameAndTags(ArrayList<String> lstSymbolNameAndTag) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Appends tag, an underscore and name for every symbol: tag "road" and name "sign" give
		// "road_sign". A null tag or name becomes the text null through string joining. An empty
		// table gives false.
		Cursor cur = null;

		try {
			// 2. sorting sql
			String sqlExe = "select * from TrueMap_Symbol";

			// 3. searching
			cur = mSQLDB.rawQuery(sqlExe, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						// 3.1.symbol Tag
						int idx_Tag = cur.getColumnIndex("Tag");
						String tag = cur.getString(idx_Tag);

						// 3.2. symbol Name
						int idx_Name = cur.getColumnIndex("Name");
						String name = cur.getString(idx_Name);

						lstSymbolNameAndTag.add(tag + "_" + name);

					} while (cur.moveToNext());
				} else
					return false;
			} else
				return false;

			cur.close();

		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return true;
	}
	
	/************************************************************************************************************************************************
	 * deleteImageMarker : delete marker from Database given marker guid
	 * 
	 * @param guid
	 *            : guid
	 * @return: delete success
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean deleteImageMarker(String guid) throws TrueMapException {
		// Removes the marker row and its attribute rows, which share the marker GUID. The two
		// deletes are not in one transaction, so if the second throws the marker is already gone
		// and false is returned. True even when no row matched.
		openSqlite();
		try {
			String sqlExe = "delete from TrueMap_Marker where " + "GUID=?";
			mSQLDB.execSQL(sqlExe, new Object[] { String.valueOf(guid) });

			String sqlExe2 = "delete from TrueMap_Marker_Attribute where "
					+ "GUID=?";
			mSQLDB.execSQL(sqlExe2, new Object[] { String.valueOf(guid) });

			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeSqlite();
		}
	}

	/************************************************************************************************************************************************
	 * deleteImageMarkerByImage : delete imagemarker by image id
	 * 
	 * @param imageID
	 *            : imageID
	 * @return : delete success
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean deleteImageMarkerByImage(String imageID) throws TrueMapException {
		// Removes every marker on imageID; their rows in TrueMap_Marker_Attribute are not touched
		// here, unlike deleteImageMarker. True even when no row matched.
		openSqlite();
		try {
			String sqlExe = "delete from TrueMap_Marker where " + "ImageID=?";
			mSQLDB.execSQL(sqlExe, new Object[] { String.valueOf(imageID) });

			return true;
		} catch (Exception e) {
			return false;
		} finally {
			closeSqlite();
		}
	}

	/************************************************************************************************************************************************
	 * addMarkerToDb : add marker to database
	 * 
	 * @param pixShape
	 *            : pixel coord
	 * @param imageID
	 *            : image id
	 * @param name
	 *            : marker name
	 * @param tag
	 *            : marker tag
	 * @param type
	 *            : marker type
	 * @param geoShape
	 *            : geoshape
	 * @param symbolGuid
	 *            : symbol id
	 * @return: marker guid
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static String addMarkerToDb(String pixShape, String imageID, String name, String tag, int type,
			String geoShape, String symbolGuid) throws TrueMapException {
		// Inserts a marker under a new random UUID and returns that id as text, or "" when any
		// step throws. Shapes arrive as "X|Y|Z" text; the "1|" prefix supplies the point count
		// that getPixStructByString expects, so "10|20|0" is stored as a one-point 28-byte record.
		openSqlite();
		String pntNum = "1|";
		pixShape = pntNum + pixShape;
		// A null geoShape stays null, getPixStructByString then returns null, and the GeoShape
		// column is stored as null.
		if (geoShape != null)
			geoShape = pntNum + geoShape;
		try {
			UUID uid = UUID.randomUUID();
			ContentValues cv = new ContentValues();
			cv.put("GUID", uid.toString());
			cv.put("Name", name);
			cv.put("ImageID", imageID);
			cv.put("Tag", tag);
			cv.put("Type", type);
			// A pixShape without three numbers after the prefix makes parsing throw, and the
			// method returns "". The X and Y columns are not written here.
			cv.put("PixShape", getPixStructByString(pixShape));
			cv.put("GeoShape", getPixStructByString(geoShape));
			cv.put("SymbolGuid", symbolGuid);

			mSQLDB.insert("TrueMap_Marker", null, cv);

			return uid.toString();
		} catch (Exception e) {
			return "";
		} finally {
			closeSqlite();
		}
	}

	/************************************************************************************************************************************************
	 * Coordinate format changes
	 * 
	 *  geoPix : PntNum|X|Y|Z
	 *  
	 *  return : byte[28] (PntNum big-endian int, then X, Y, Z as little-endian doubles)
	 ************************************************************************************************************************************************/
	public static byte[] getPixStructByString(String geoPix) {
		// A null string gives null, which callers store as an empty column.
		byte[] bytRet = null;
		if (geoPix == null)
			return bytRet;

		bytRet = new byte[28];

		String[] strNum = geoPix.split("\\|");
		// More than four parts gives null; fewer than four throws ArrayIndexOutOfBoundsException
		// to the caller, and a part that is not a number throws NumberFormatException.
		if (strNum.length > 4)
			return null;

		int strPntNum = Integer.valueOf(strNum[0]);
		double X = Double.valueOf(strNum[1]);
		double Y = Double.valueOf(strNum[2]);
		double Z = Double.valueOf(strNum[3]);

		byte[] bytNum = intToByte(strPntNum);
		byte[] bytX = doubleToByte(X);
		byte[] bytY = doubleToByte(Y);
		byte[] bytZ = doubleToByte(Z);

		// Bytes 0 to 3 take intToByte's high-first result in reverse, so the count is stored low
		// byte first: 1 becomes 01 00 00 00. X, Y and Z follow at offsets 4, 12 and 20 as
		// doubleToByte's low-first bytes.
		for (int i = 0; i < bytRet.length; i++) {
			if (i < 4)
				bytRet[i] = bytNum[3 - i];
			else if (i >= 4 && i < 12)
				bytRet[i] = bytX[i - 4];
			else if (i >= 12 && i < 20)
				bytRet[i] = bytY[i - 12];
			else if (i >= 20 && i < 28)
				bytRet[i] = bytZ[i - 20];
		}

		return bytRet;
	}

	/**
	 * int to byte[4], big-endian
	 */
	public static byte[] intToByte(int number) {
		// Fills from the last index down, taking the low eight bits each time: 258 gives 00 00 01
		// 02. The shift keeps the sign, so -1 gives FF FF FF FF.
		int temp = number;
		byte[] b = new byte[4];
		for (int i = b.length - 1; i > -1; i--) {
			b[i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return b;
	}

	/**
	 * byte[] to int, big-endian
	 * 
	 * @param b
	 * @return
	 */
	public static int byte2Int(byte[] b) {
		int intValue = 0;
		for (int i = 0; i < b.length; i++) {
			// & 0xFF stops a negative byte from spreading its sign, and index i is shifted by 8 *
			// (3 - i), so four bytes 00 00 01 02 give 258.
			intValue += (b[i] & 0xFF) << (8 * (3 - i));
		}
		return intValue;
	}
	public static double byteToDouble(byte[] b) {
		long l;
		// Assembles the 64-bit pattern low byte first, the order doubleToByte writes, then
		// reinterprets it as a double.
		l = b[0];
		l &= 0xff;
		// Casting a negative byte to long fills the high bits with ones; the mask after each step
		// keeps only the bits assembled so far. Example: low byte 12 and b[1] = -1 give
		// FFFF...FF12 after the OR, and the 0xffff mask leaves FF12.
		l |= ((long) b[1] << 8);
		l &= 0xffff;
		l |= ((long) b[2] << 16);
		l &= 0xffffff;
		l |= ((long) b[3] << 24);
		l &= 0xffffffffl;
		l |= ((long) b[4] << 32);
		l &= 0xffffffffffl;
		l |= ((long) b[5] << 40);
		l &= 0xffffffffffffl;
		l |= ((long) b[6] << 48);
		l &= 0xffffffffffffffl;
		// The last byte needs no mask, because its extra sign bits are shifted past bit 63 and
		// fall away.
		l |= ((long) b[7] << 56);
		return Double.longBitsToDouble(l);
	}

	public static byte[] doubleToByte(double d) {
		byte[] b = new byte[8];
		// Writes the IEEE bit pattern low byte first: 1.0, whose bits are 3FF0000000000000,
		// becomes 00 00 00 00 00 00 F0 3F.
		long l = Double.doubleToLongBits(d);
		for (int i = 0; i < b.length; i++) {
			// byteValue keeps only the low eight bits, so the sign kept by >> never reaches an
			// output byte.
			b[i] = new Long(l).byteValue();
			l = l >> 8;
		}

		return b;

	}
	
	/**
	 * Reverses getPixStructByString, but the point count is not part of the result, so a marker
	 * stored from "10|20|0" reads back as "10.0|20.0|0.0". Bytes past 28 are ignored, missing
	 * bytes stay zero and read as 0.0, and null gives "".
	 */
	public static String getPixStructByByts(byte[] bytdata) {
		if (bytdata != null) {
			byte[] tmpNodeNum = new byte[4];
			byte[] tmpX = new byte[8];
			byte[] tmpY = new byte[8];
			byte[] tmpZ = new byte[8];

			for (int i = 0; i < bytdata.length; i++) {
				if (i < 4)
					tmpNodeNum[3 - i] = bytdata[i];
				else if (i >= 4 && i < 12)
					tmpX[i - 4] = bytdata[i];
				else if (i >= 12 && i < 20)
					tmpY[i - 12] = bytdata[i];
				else if (i >= 20 && i < 28)
					tmpZ[i - 20] = bytdata[i];
			}

			double dX = byteToDouble(tmpX);
			double dY = byteToDouble(tmpY);
			double dZ = byteToDouble(tmpZ);

			return String.valueOf(dX) + "|" + dY + "|" + dZ;
		}

		return "";
	}

	/************************************************************************************************************************************************
	 * SearchImageMarkersByImageGuid : get markers from one picture
	 * 
	 * @param imgGuid
	 *            : image id
	 * @return: markers list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<MarkerInfoEx> SearchImageMarkersByImageGuid(String imgGuid) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Builds one MarkerInfoEx per TrueMap_Marker row on imgGuid. The image id goes into the
		// StationGuid field, shape blobs become "X|Y|Z" text, and a null GeoShape becomes
		// "0.0|0.0|0.0". Returns an empty list when none match and null when the cursor is null or
		// a step throws.
		Cursor cur = null;
		ArrayList<MarkerInfoEx> lstMarkerInfo = new ArrayList<MarkerInfoEx>();

		try {
			// 2.sorting sql
			String sqlExe = "select * from TrueMap_Marker" + " where " + "ImageID=?";

			// 3.searching sql
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(imgGuid) });
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						MarkerInfoEx markerInfoExRet = new MarkerInfoEx();

						int Idx_Guid = cur.getColumnIndex("GUID");
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_ImageID = cur.getColumnIndex("ImageID");
						int Idx_Tag = cur.getColumnIndex("Tag");
						int Idx_Type = cur.getColumnIndex("Type");
						int Idx_PixShape = cur.getColumnIndex("PixShape");
						int Idx_GeoShape = cur.getColumnIndex("GeoShape");
						int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");

						markerInfoExRet.setGuid(cur.getString(Idx_Guid));
						markerInfoExRet.setName(cur.getString(Idx_Name));
						markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID));
						markerInfoExRet.setTag(cur.getString(Idx_Tag));
						// Type is written as an integer by addMarkerToDb but read back as text,
						// for example "3".
						markerInfoExRet.setType(cur.getString(Idx_Type));
						byte[] bytPixshape = cur.getBlob(Idx_PixShape);
						byte[] bytGeoshape = cur.getBlob(Idx_GeoShape);
						markerInfoExRet.setPixShape(getPixStructByByts(bytPixshape));
						if (bytGeoshape == null)
							markerInfoExRet.setGeoShape("0.0|0.0|0.0");
						else
							markerInfoExRet.setGeoShape(getPixStructByByts(bytGeoshape));
						markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid));
						lstMarkerInfo.add(markerInfoExRet);
					} while (cur.moveToNext());
				} else
					return lstMarkerInfo;
			} else
				return null;

			cur.close();

		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return lstMarkerInfo;
	}
	
	/************************************************************************************************************************************************
	 * SearchMarkerByMarkerGuid : get marker by marker guid
	 * 
	 * @param markerGuid
	 *            : marker id
	 * @return: marker
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static MarkerInfoEx SearchMarkerByMarkerGuid(String markerGuid) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Returns the marker with markerGuid, an empty MarkerInfoEx when none matches, and null on
		// a null cursor or any error. If the id were duplicated the last row would win.
		Cursor cur = null;
		MarkerInfoEx markerInfoEx = new MarkerInfoEx();

		try {
			String sqlExe = "select * from TrueMap_Marker" + " where "
					+ "Guid=?";
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(markerGuid) });
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						MarkerInfoEx markerInfoExRet = new MarkerInfoEx();

						int Idx_Guid = cur.getColumnIndex("GUID");
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_ImageID = cur.getColumnIndex("ImageID");
						int Idx_Tag = cur.getColumnIndex("Tag");
						int Idx_Type = cur.getColumnIndex("Type");
						int Idx_PixShape = cur.getColumnIndex("PixShape");
						int Idx_GeoShape = cur.getColumnIndex("GeoShape");
						int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");

						markerInfoExRet.setGuid(cur.getString(Idx_Guid));
						markerInfoExRet.setName(cur.getString(Idx_Name));
						markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID));
						markerInfoExRet.setTag(cur.getString(Idx_Tag));
						markerInfoExRet.setType(cur.getString(Idx_Type));
						byte[] bytPixshape = cur.getBlob(Idx_PixShape);
						byte[] bytGeoshape = cur.getBlob(Idx_GeoShape);
						markerInfoExRet.setPixShape(getPixStructByByts(bytPixshape));
						if (bytGeoshape == null)
							markerInfoExRet.setGeoShape("0.0|0.0|0.0");
						else
							markerInfoExRet.setGeoShape(getPixStructByByts(bytGeoshape));
						markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid));

						markerInfoEx = markerInfoExRet;
					} while (cur.moveToNext());
				} else
					return markerInfoEx;
			} else
				return null;

			cur.close();

		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return markerInfoEx;
	}

	/************************************************************************************************************************************************
	 * SearchImageMarkersByImageGuid : get a markers list by stationId and symbolName
	 * 
	 * @param imgGuid
	 *            : image id
	 * @return：markers list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<MarkerInfoEx> SearchImageMarkersByImageGuid(String imgGuid, String symbolName) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Same as the single-argument image search with the marker's Name also equal to
		// symbolName. Here a null GeoShape passes through getPixStructByByts and gives "" instead
		// of the zero text, and every failure path returns the list, possibly partial, rather than
		// null.
		Cursor cur = null;
		ArrayList<MarkerInfoEx> lstMarkerInfo = new ArrayList<MarkerInfoEx>();

		try {
			// 2. sorting sql
			String sqlExe = "select * from TrueMap_Marker" + " where "
					+ "ImageID=?" + " and Name=?";

			// 3. searching sql
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(imgGuid), String.valueOf(symbolName) });
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						MarkerInfoEx markerInfoExRet = new MarkerInfoEx();

						int Idx_Guid = cur.getColumnIndex("GUID");
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_ImageID = cur.getColumnIndex("ImageID");
						int Idx_Tag = cur.getColumnIndex("Tag");
						int Idx_Type = cur.getColumnIndex("Type");
						int Idx_PixShape = cur.getColumnIndex("PixShape");
						int Idx_GeoShape = cur.getColumnIndex("GeoShape");
						int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");

						markerInfoExRet.setGuid(cur.getString(Idx_Guid));
						markerInfoExRet.setName(cur.getString(Idx_Name));
						markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID));
						markerInfoExRet.setTag(cur.getString(Idx_Tag));
						markerInfoExRet.setType(cur.getString(Idx_Type));
						byte[] bytPixshape = cur.getBlob(Idx_PixShape);
						byte[] bytGeoshape = cur.getBlob(Idx_GeoShape);
						markerInfoExRet.setPixShape(getPixStructByByts(bytPixshape));
						markerInfoExRet.setGeoShape(getPixStructByByts(bytGeoshape));
						markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid));
						lstMarkerInfo.add(markerInfoExRet);
					} while (cur.moveToNext());
				} else
					return lstMarkerInfo;
			} else
				return lstMarkerInfo;

			cur.close();
		} catch (Exception e) {
			return lstMarkerInfo;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return lstMarkerInfo;
	}

	/************************************************************************************************************************************************
	 * searchImageMarkersByImageGuid : get a markers list by stationId and symbolNames
	 * 
	 * @param imgGuid
	 *            : image id
	 * @return: markers list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<MarkerInfoEx> searchImageMarkersByImageGuid(String imgGuid, String symbolNames[]) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		Cursor cur = null;
		// Markers on imgGuid whose Name is one of symbolNames, built as in the two-argument
		// search, including "" for a null GeoShape.
		ArrayList<MarkerInfoEx> lstMarkerInfo = new ArrayList<MarkerInfoEx>();

		try {
			// 2. sorting sql
			String sqlExe = "select * from TrueMap_Marker" + " where "
					+ "ImageID=?";

			// Slot 0 holds the image id and the names fill slots 1 onward in placeholder order:
			// {"a","b"} gives "ImageID=? and Name in (?,?)" with three arguments. An empty array
			// leaves only the image filter.
			String[] selectionArgs = new String[symbolNames.length + 1];
			selectionArgs[0] = String.valueOf(imgGuid);
			for (int i = 0, len = symbolNames.length; i < len; i++) {
				if (i == 0)
					sqlExe += " and Name in (?";
				else
					sqlExe += ",?";
				if (i == len - 1)
					sqlExe += ")";
				selectionArgs[i + 1] = String.valueOf(symbolNames[i]);
			}

			// 3. searching sql
			cur = mSQLDB.rawQuery(sqlExe, selectionArgs);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						MarkerInfoEx markerInfoExRet = new MarkerInfoEx();

						int Idx_Guid = cur.getColumnIndex("GUID");
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_ImageID = cur.getColumnIndex("ImageID");
						int Idx_Tag = cur.getColumnIndex("Tag");
						int Idx_Type = cur.getColumnIndex("Type");
						int Idx_PixShape = cur.getColumnIndex("PixShape");
						int Idx_GeoShape = cur.getColumnIndex("GeoShape");
						int Idx_SymbolGuid = cur.getColumnIndex("SymbolGuid");

						markerInfoExRet.setGuid(cur.getString(Idx_Guid));
						markerInfoExRet.setName(cur.getString(Idx_Name));
						markerInfoExRet.setStationGuid(cur.getString(Idx_ImageID));
						markerInfoExRet.setTag(cur.getString(Idx_Tag));
						markerInfoExRet.setType(cur.getString(Idx_Type));
						byte[] bytPixshape = cur.getBlob(Idx_PixShape);
						byte[] bytGeoshape = cur.getBlob(Idx_GeoShape);
						markerInfoExRet.setPixShape(getPixStructByByts(bytPixshape));
						markerInfoExRet.setGeoShape(getPixStructByByts(bytGeoshape));
						markerInfoExRet.setSymbolGuid(cur.getString(Idx_SymbolGuid));
						lstMarkerInfo.add(markerInfoExRet);
					} while (cur.moveToNext());
				} else
					return lstMarkerInfo;
			} else
				return lstMarkerInfo;

			cur.close();
		} catch (Exception e) {
			return lstMarkerInfo;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return lstMarkerInfo;
	}
	
	/************************************************************************************************************************************************
	 * getStationSequence : getting station's sequence
	 * 
	 * @param stationID
	 *            : station id
	 * @param distance : search distance
	 * @return: search list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<StationInfoEx> getStationSequence(String stationID, int distance) throws TrueMapException{
		// As online, distance is not used: the whole segment is returned.
		return getSegmentStations(stationID, false);
	}

	/************************************************************************************************************************************************
	 * getStationSameDirection : getting same direction station sequence
	 * 
	 * @param stationID
	 *            : station id
	 * @return: search list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<StationInfoEx> getStationSameDirection(String stationID) throws TrueMapException{
		// The same segment list restricted to stations sharing the given station's Direction.
		return getSegmentStations(stationID, true);
	}

	/**
	 * The stations of stationID's segment (only those of its direction when sameDirection) by
	 * SortIDX, each loaded by getStationByStationId with its previous and next. An unknown id gives
	 * an empty list.
	 */
	private static ArrayList<StationInfoEx> getSegmentStations(String stationID, boolean sameDirection)
			throws TrueMapException {
		ArrayList<StationInfoEx> lstStation = new ArrayList<StationInfoEx>();
		StationInfoEx stationInfoEx = new StationInfoEx();
		// The station is loaded first; that call closes the connection before this method opens it
		// for its own query.
		if (!getStationByStationId(stationID, stationInfoEx)) {
			return lstStation;
		}
		ArrayList<String> lstGuid = new ArrayList<String>();
		// 1.open DB (finally close DB)
		openSqlite();
		Cursor cur = null;
		try {
			// Ordering by SortIDX gives the segment's sequence; with sameDirection the Direction
			// value is bound as text.
			String sqlExe = "select Guid from Truemap_station where SegmentGuid=?"
					+ (sameDirection ? " and Direction=?" : "") + " order by SortIDX";
			String segmentGuid = String.valueOf(stationInfoEx.getSegmentGuid());
			cur = mSQLDB.rawQuery(sqlExe, sameDirection
					? new String[] { segmentGuid, String.valueOf(stationInfoEx.getDirection()) }
					: new String[] { segmentGuid });
			// Ids are collected and the cursor closed before any station is loaded, because each
			// getStationByStationId call closes the shared connection and would leave this cursor
			// on a closed database.
			while (cur.moveToNext()) {
				lstGuid.add(cur.getString(cur.getColumnIndex("Guid")));
			}
		} catch (Exception e) {
			return lstStation;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		// 2.each station with its previous and next (getStationByStationId opens the DB itself)
		for (String guid : lstGuid) {
			StationInfoEx oneStation = new StationInfoEx();
			// Ids that fail to load are skipped, so the list can be shorter than the number of ids
			// found.
			if (getStationByStationId(guid, oneStation)) {
				lstStation.add(oneStation);
			}
		}
		return lstStation;
	}

	/************************************************************************************************************************************************
	 * getMarkerAttribute : get markerattribute
	 * 
	 * @param markerGuid
	 *            : marker id
	 * @return：markerAttribute list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<MarkerAttribute> getMarkerAttribute(String markerGuid) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Returns one MarkerAttribute per attribute row of markerGuid, each tagged with the
		// argument. The list is empty when none match or an error occurs, and is never null.
		Cursor cur = null;
		ArrayList<MarkerAttribute> markerAttributeList = new ArrayList<MarkerAttribute>();
		try {
			// 2. sorting sql
			String sqlExe = "select * from TrueMap_Marker_Attribute where Guid=?";

			// 3. searching
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(markerGuid) });
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int Idx_Name = cur.getColumnIndex("Name");
						int Idx_Value = cur.getColumnIndex("Value");
						String name = cur.getString(Idx_Name);
						String value = cur.getString(Idx_Value);
						MarkerAttribute newMarkerAttribute = new MarkerAttribute();
						newMarkerAttribute.setAttributeName(name);
						newMarkerAttribute.setAttributeValue(value);
						newMarkerAttribute.setMarkerGuid(markerGuid);
						markerAttributeList.add(newMarkerAttribute);
					} while (cur.moveToNext());
				} else
					return markerAttributeList;
			} else
				return markerAttributeList;

			cur.close();
		} catch (Exception e) {
			return markerAttributeList;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
		return markerAttributeList;
	}

	/************************************************************************************************************************************************
	 * getMarkerAttributeKeys:: get extend markerAttribute key
	 * 
	 * @return：extend ABT key list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<String> getMarkerAttributeKeys() throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Distinct attribute names across all markers, in the order SQLite returns them; empty on
		// no rows or on an error.
		Cursor cur = null;
		ArrayList<String> markerAttributeKey = new ArrayList<String>();
		try {
			// 2. sorting sql
			String sqlExe = "select distinct Name from TrueMap_Marker_Attribute";
			// 3. searching
			cur = mSQLDB.rawQuery(sqlExe, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int Idx_Name = cur.getColumnIndex("Name");
						String name = cur.getString(Idx_Name);
						markerAttributeKey.add(name);
					} while (cur.moveToNext());
				} else
					return markerAttributeKey;
			} else
				return markerAttributeKey;

			cur.close();
		} catch (Exception e) {
			return markerAttributeKey;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}

		return markerAttributeKey;
	}

	/************************************************************************************************************************************************
	 * addMarkerAttribute: add extend marker attribute
	 * 
	 * @param markerGuid
	 *            :marker id
	 * @param attributeName
	 *            : attribute name
	 * @param attributeValue
	 *            : attribute value
	 * @return: return success
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean addMarkerAttribute(String markerGuid, String attributeName, String attributeValue) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Inserts one name-value row for markerGuid and leaves Type unset, unlike the array
		// overload, which writes Type 1. True once insert returns without throwing.
		try {

			// 2.inserting data
			ContentValues cv = new ContentValues();
			cv.put("Guid", markerGuid);
			cv.put("Name", attributeName);
			cv.put("Value", attributeValue);

			mSQLDB.insert("TrueMap_Marker_Attribute", null, cv);

		} catch (Exception e) {
			return false;
		} finally {
			closeSqlite();
		}
		return true;
	}

	/************************************************************************************************************************************************
	 * addMarkerAttribute: add extend marker attributes
	 * 
	 * @param markerGuid
	 *            :marker id
	 * @param attributeName
	 *            : attribute names
	 * @param attributeValue
	 *            : attribute values
	 * @return: return success
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static boolean addMarkerAttribute(String markerGuid, String[] attributeName, String[] attributeValue) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		// Inserts the pairs attributeName[i], attributeValue[i] in one transaction, so either all
		// rows are kept or, when an insert throws, all are rolled back and false is returned. A
		// shorter attributeValue array throws at its first missing index and rolls back; extra
		// values are ignored; an empty name array gives count 0 and false.
		Cursor cur = null;
		try {
			String sqlExe = "insert into TrueMap_Marker_Attribute("
					+ "Guid,Name,Value,Type) " + " values(?,?,?,1)";

			// 2.inserting data
			int count = 0;
			mSQLDB.beginTransaction();
			try {
				for (int i = 0; i < attributeName.length; i++) {
					mSQLDB.execSQL(sqlExe, new Object[] { markerGuid, attributeName[i], attributeValue[i] });
					count++;
				}
				// This is reached only after every insert succeeded, and endTransaction in the
				// inner finally then commits, or rolls back when it was not reached.
				mSQLDB.setTransactionSuccessful();
			} finally {
				mSQLDB.endTransaction();
			}
			if (count >= 1)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
			closeSqlite();
		}
	}

	public static boolean deleteMarkerAttribute(String markerGuid, String attributeName) throws TrueMapException {
		// Removes the named attribute of one marker. Returns true even when no row matched, and
		// false only when execSQL throws.
		openSqlite();
		try {
			String sqlExe = "delete from TrueMap_Marker_Attribute where " + "Guid=?"
					+ " and " + " Name=?";
			mSQLDB.execSQL(sqlExe, new Object[] { String.valueOf(markerGuid), String.valueOf(attributeName) });
		} catch (Exception e) {
			return false;
		} finally {
			closeSqlite();
		}
		return true;
	}

	/************************************************************************************************************************************************
	 * getAttributeLikeList:get extend attribute key value list
	 * 
	 * @param key
	 *            : extend attribute key
	 * @param value
	 *            : value
	 * @return: value list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<String> getAttributeLikeList(String key, String value) throws TrueMapException {
		// 1.open db (finally close db)
		openSqlite();
		Cursor cur = null;
		// Returns every stored Value of attribute key that begins with value: "ab" matches "abc"
		// and "ab". A % or _ inside value keeps its LIKE meaning, and SQLite's LIKE ignores ASCII
		// case by default. Empty when none match, null when a step throws.
		ArrayList<String> list = null;
		try {
			// 2. sorting sql
			String sqlExe = "select Value from TrueMap_Marker_Attribute where "
					+ "Name=?" + " and  " + "Value like ?";

			list = new ArrayList<String>();

			// 3.searching sql
			cur = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(key), String.valueOf(value) + "%" });

			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int Idx_Guid = cur.getColumnIndex("Value");
						String valueColumnStr = cur.getString(Idx_Guid);
						list.add(valueColumnStr);
					} while (cur.moveToNext());
				} else
					cur.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (null != cur) {
				cur.close();
			}
			closeSqlite();
		}
		return list;
	}

	/************************************************************************************************************************************************
	 * getImageIDByAttribute:get imageID which related key is value
	 * 
	 * @param key
	 *            : key
	 * @param value
	 *            : value
	 * @return: imageID
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static String getImageIDByAttribute(String key, String value) throws TrueMapException {
		// Finds a marker holding attribute key with exactly value, the last such row if several
		// match, and returns that marker's ImageID, or null.
		String result = null;
		// 1.open db (finally close db)
		openSqlite();
		Cursor cur1 = null;
		Cursor cur2 = null;
		try {
			// 2.get markerid which key is value
			String guid = null;
			String sqlExe = "select Guid from TrueMap_Marker_Attribute where "
					+ "Name=?" + " and  " + "Value=?";
			cur1 = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(key), String.valueOf(value) });
			if (cur1 != null) {
				if (cur1.moveToFirst()) {
					do {
						int Idx_Guid = cur1.getColumnIndex("Guid");
						guid = cur1.getString(Idx_Guid);
					} while (cur1.moveToNext());
				} else
					cur1.close();
			}
			// 3.get marker
			String sqlExeGetImageID = "select ImageID from TrueMap_Marker where GUID=?";
			// When no attribute matched, guid is still null and String.valueOf turns it into the
			// text null, so only a marker stored with that GUID text would match and result
			// otherwise stays null.
			cur2 = mSQLDB.rawQuery(sqlExeGetImageID, new String[] { String.valueOf(guid) });

			if (cur2 != null) {
				if (cur2.moveToFirst()) {
					do {
						int Idx_ImageID = cur2.getColumnIndex("ImageID");
						result = cur2.getString(Idx_ImageID);
					} while (cur1.moveToNext());
				} else
					cur2.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (null != cur1) {
				cur1.close();
			}
			if (null != cur2) {
				cur2.close();
			}
			closeSqlite();
		}
		return result;
	}
	
	/************************************************************************************************************************************************
	 * getMarkerForARByGuid : get Markers's info
	 * 
	 * @param markerguid
	 *            :marker id
	 * @return: markerfoAR
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static MarkerForAR getMarkerForARByGuid(String markerguid) throws TrueMapException {
		// Builds a MarkerForAR from the marker row with X, Y and H scaled back by getdoubleInfo
		// and its symbol picture. When X or Y is below 0.01 it uses the longitude and latitude of
		// the station its image belongs to. Returns an empty MarkerForAR when no row matches and
		// what was filled so far on an error.
		MarkerForAR markerForAR = new MarkerForAR();

		// 1.open db (finally close db)
		openSqlite();
		Cursor cur1 = null;
		try {
			String sqlExe = "select "
					+ "GUID,Name,ImageID,Type,X,Y,H,SymbolGuid"
					+ " from TrueMap_Marker " + " where " + " Guid= ?";
			cur1 = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(markerguid) });
			if (cur1 != null && cur1.moveToFirst()) {
				do {
					int Idx_Guid = cur1.getColumnIndex("GUID");
					int Idx_Name = cur1.getColumnIndex("Name");
					int Idx_ImageID = cur1.getColumnIndex("ImageID");
					int Idx_Type = cur1.getColumnIndex("Type");
					int Idx_SymbolGuid = cur1.getColumnIndex("SymbolGuid");
					int Idx_X = cur1.getColumnIndex("X");
					int Idx_Y = cur1.getColumnIndex("Y");
					int Idx_H = cur1.getColumnIndex("H");

					String guid = cur1.getString(Idx_Guid);

					String name = cur1.getString(Idx_Name);
					String imageID = cur1.getString(Idx_ImageID);
					String type = cur1.getString(Idx_Type);
					String SymbolGuid = cur1.getString(Idx_SymbolGuid);
					String strX = cur1.getString(Idx_X);
					String strY = cur1.getString(Idx_Y);
					String strH = cur1.getString(Idx_H);
					// Unlike the station loaders, H here is also divided by getThousandMillion.
					double doubleX = getdoubleInfo(strX);
					double doubleY = getdoubleInfo(strY);
					double doubleH = getdoubleInfo(strH);
					Bitmap markerBm = getSymbolBitmapByGuid(SymbolGuid);

					// 2.get imageID coord as marker coord
					if (doubleX - 0 < 0.01 || doubleY - 0 < 0.01) {
						String stationID = StringAnlaysis
								.getStationIdByImageID(imageID);
						StationInfoEx stationInfoEx = new StationInfoEx();
						// The station load's result is not checked; an unknown station leaves the
						// coordinates of a fresh StationInfoEx.
						getStationByStationId(stationID, stationInfoEx);
						doubleX = stationInfoEx.getLon();
						doubleY = stationInfoEx.getLat();
					}

					markerForAR.setImageID(imageID);
					markerForAR.setMarkerBm(markerBm);
					markerForAR.setMarkerGuid(guid);
					markerForAR.setMarkerType(type);
					markerForAR.setName(name);
					markerForAR.setH(doubleH);
					markerForAR.setLon(doubleX);
					markerForAR.setLat(doubleY);

				} while (cur1.moveToNext());
			}

		} catch (Exception e) {
			return markerForAR;
		} finally {
			if (cur1 != null) {
				cur1.close();
			}
			closeSqlite();
		}

		return markerForAR;
	}
	
	/************************************************************************************************************************************************
	 * getCameraInfo : get camera parameter info
	 * 
	 * @param imageID
	 *            : which image id
	 * @return: camera info
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static StationCamera getCameraInfo(String imageID) throws TrueMapException {

		// 1.get license name, pix camera no, test date
		int dateDistance = 36550;
		// Picks, among Truemap_Camera rows for the vid and camera number derived from imageID, the
		// one whose CheckDate is closest on or before the image date, in whole days. dateDistance
		// starts at 36550 and each accepted row lowers it, so only a strictly nearer row replaces
		// stationCamera. An empty StationCamera is returned when no row qualifies.
		StationCamera stationCamera = new StationCamera();
		// The vid, camera number and capture date are all parsed from the image id text by
		// StringAnlaysis.
		String vid = StringAnlaysis.getVidByStaionID(imageID);
		String cameraID = StringAnlaysis.getCameraIDByImageID(imageID);
		Date dateTime = StringAnlaysis.getDateByStaionID(imageID);

		// 2.open db (finally close db)
		openSqlite();
		Cursor cur1 = null;
		try {

			// 3.sorting sql
			String sqlExe = "select * ,CheckDate from Truemap_Camera"
					+ " where " + " VID= ?" + " and" + " CameraNo =?";

			// 4.searching
			cur1 = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(vid), String.valueOf(cameraID) });
			// "select * ,CheckDate" returns CheckDate twice; getColumnIndex picks one of the two,
			// and both hold the same value.
			if (cur1 != null && cur1.moveToFirst()) {
				do {

					StationCamera newStationCamera = new StationCamera();

					int Idx_VID = cur1.getColumnIndex("VID");
					int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
					int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
					int Idx_Pixel = cur1.getColumnIndex("Pixel");
					int Idx_HView = cur1.getColumnIndex("HView");
					int Idx_WView = cur1.getColumnIndex("WView");
					int Idx_PurView = cur1.getColumnIndex("PurView");
					int Idx_Col = cur1.getColumnIndex("Col");
					int Idx_Row = cur1.getColumnIndex("Row");
					int Idx_F = cur1.getColumnIndex("F");
					int Idx_X0 = cur1.getColumnIndex("X0");
					int Idx_Y0 = cur1.getColumnIndex("Y0");
					int Idx_KY = cur1.getColumnIndex("KY");
					int Idx_DX = cur1.getColumnIndex("DX");
					int Idx_DY = cur1.getColumnIndex("DY");
					int Idx_K1 = cur1.getColumnIndex("K1");
					int Idx_K2 = cur1.getColumnIndex("K2");
					int Idx_K3 = cur1.getColumnIndex("K3");
					int Idx_P1 = cur1.getColumnIndex("P1");
					int Idx_P2 = cur1.getColumnIndex("P2");
					int Idx_P3 = cur1.getColumnIndex("P3");
					int Idx_P4 = cur1.getColumnIndex("P4");
					int Idx_AX = cur1.getColumnIndex("AX");
					int Idx_AY = cur1.getColumnIndex("AY");
					int Idx_AZ = cur1.getColumnIndex("AZ");
					int Idx_AYaw = cur1.getColumnIndex("AYaw");
					int Idx_APitch = cur1.getColumnIndex("APitch");
					int Idx_ARoll = cur1.getColumnIndex("ARoll");
					int Idx_RX = cur1.getColumnIndex("RX");
					int Idx_RY = cur1.getColumnIndex("RY");
					int Idx_RZ = cur1.getColumnIndex("RZ");
					int Idx_RYaw = cur1.getColumnIndex("RYaw");
					int Idx_RPitch = cur1.getColumnIndex("RPitch");
					int Idx_RRoll = cur1.getColumnIndex("RRoll");
					int Idx_Pair = cur1.getColumnIndex("Pair");

					String VID = cur1.getString(Idx_VID);

					String CheckDateStr = cur1.getString(Idx_CheckDate);
					String CameraNo = cur1.getString(Idx_CameraNo);
					String Pixel = cur1.getString(Idx_Pixel);

					float HView = cur1.getFloat(Idx_HView);
					float WView = cur1.getFloat(Idx_WView);
					float PurView = cur1.getFloat(Idx_PurView);
					int Col = cur1.getInt(Idx_Col);
					int Row = cur1.getInt(Idx_Row);
					float F = cur1.getFloat(Idx_F);
					float X0 = cur1.getFloat(Idx_X0);
					float Y0 = cur1.getFloat(Idx_Y0);
					float KY = cur1.getFloat(Idx_KY);
					float DX = cur1.getFloat(Idx_DX);
					float DY = cur1.getFloat(Idx_DY);
					float K1 = cur1.getFloat(Idx_K1);
					float K2 = cur1.getFloat(Idx_K2);
					float K3 = cur1.getFloat(Idx_K3);
					float P1 = cur1.getFloat(Idx_P1);
					float P2 = cur1.getFloat(Idx_P2);
					float P3 = cur1.getFloat(Idx_P3);
					float P4 = cur1.getFloat(Idx_P4);
					float AX = cur1.getFloat(Idx_AX);
					float AY = cur1.getFloat(Idx_AY);
					float AZ = cur1.getFloat(Idx_AZ);
					float AYaw = cur1.getFloat(Idx_AYaw);
					float APitch = cur1.getFloat(Idx_APitch);
					float ARoll = cur1.getFloat(Idx_ARoll);
					float RX = cur1.getFloat(Idx_RX);
					float RY = cur1.getFloat(Idx_RY);
					float RZ = cur1.getFloat(Idx_RZ);
					float RYaw = cur1.getFloat(Idx_RYaw);
					float RPitch = cur1.getFloat(Idx_RPitch);
					float RRoll = cur1.getFloat(Idx_RRoll);
					String Pair = cur1.getString(Idx_Pair);

					// 5.set camera info
					newStationCamera.setVID(VID);
					newStationCamera.setCameraNo(CameraNo);
					ImagePixSize imagePixSize = StringAnlaysis
							.getImagePixSize(Pixel);
					newStationCamera.setPixel(imagePixSize);
					newStationCamera.setHView(HView);
					newStationCamera.setWView(WView);
					newStationCamera.setPurView(PurView);
					newStationCamera.setCol(Col);
					newStationCamera.setRow(Row);
					newStationCamera.setF(F);
					newStationCamera.setX0(X0);
					newStationCamera.setY0(Y0);
					newStationCamera.setKY(KY);
					newStationCamera.setDX(DX);
					newStationCamera.setDY(DY);
					newStationCamera.setK1(K1);
					newStationCamera.setK2(K2);
					newStationCamera.setK3(K3);
					newStationCamera.setP1(P1);
					newStationCamera.setP2(P2);
					newStationCamera.setP3(P3);
					newStationCamera.setP4(P4);
					newStationCamera.setAX(AX);
					newStationCamera.setAY(AY);
					newStationCamera.setAZ(AZ);
					newStationCamera.setAYaw(AYaw);
					newStationCamera.setAPitch(APitch);
					newStationCamera.setARoll(ARoll);
					newStationCamera.setRX(RX);
					newStationCamera.setRY(RY);
					newStationCamera.setRZ(RZ);
					newStationCamera.setRYaw(RYaw);
					newStationCamera.setAYaw(AYaw);
					newStationCamera.setRPitch(RPitch);
					newStationCamera.setRRoll(RRoll);
					newStationCamera.setPair(Pair);

					// A CheckDate that StringAnlaysis cannot turn into a date makes the day
					// computation below throw, and the catch returns the best camera found so far.
					Date checkDate = StringAnlaysis
							.getDateByString(CheckDateStr);
					newStationCamera.setCheckDate(checkDate);

					// 6.compare test date in camera: the latest test on or before the capture day
					int dateDistance1 = (int) Math.round((dateTime.getTime() - checkDate.getTime()) / (24.0 * 60 * 60 * 1000));
					// Example: an image 10 days after check A and 3 days after check B gives 10,
					// then 3, so B wins in either row order; a check 2 days after capture gives -2
					// and is skipped. Math.round turns a 23 or 25 hour day into 1.
					if (dateDistance1 >= 0 && dateDistance1 < dateDistance) {
						stationCamera = newStationCamera;
						dateDistance = dateDistance1;
					}

				} while (cur1.moveToNext());
			}

		} catch (Exception e) {
			return stationCamera;
		} finally {
			if (cur1 != null) {
				cur1.close();
			}
			closeSqlite();
		}
		return stationCamera;
	}

	/************************************************************************************************************************************************
	 * getCameraInfos : according to stationID
	 *                 getting camera paramter
	 * 
	 * @param stationID : station id
	 *            according to testing date
	 * @return: camera info
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<StationCamera> getCameraInfos(String stationID) throws TrueMapException {

		// 1. get license name, test date
		int dateDistance = 36550;
		// Returns the cameras of the vid derived from stationID, one entry per row in query order;
		// an error returns the entries gathered so far.
		ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();
		StationCamera stationCamera = new StationCamera();
		String vid = StringAnlaysis.getVidByStaionID(stationID);
		Date dateTime = StringAnlaysis.getDateByStaionID(stationID);

		// 2. open db (finally close db)
		openSqlite();
		Cursor cur1 = null;
		try {

			// 3. sorting sql
			String sqlExe = "select * ,CheckDate from Truemap_Camera"
					+ " where " + " VID= ?";

			// 4. searching
			cur1 = mSQLDB.rawQuery(sqlExe, new String[] { String.valueOf(vid) });
			if (cur1 != null && cur1.moveToFirst()) {
				do {

					StationCamera newStationCamera = new StationCamera();

					int Idx_VID = cur1.getColumnIndex("VID");
					int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
					int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
					int Idx_Pixel = cur1.getColumnIndex("Pixel");
					int Idx_HView = cur1.getColumnIndex("HView");
					int Idx_WView = cur1.getColumnIndex("WView");
					int Idx_PurView = cur1.getColumnIndex("PurView");
					int Idx_Col = cur1.getColumnIndex("Col");
					int Idx_Row = cur1.getColumnIndex("Row");
					int Idx_F = cur1.getColumnIndex("F");
					int Idx_X0 = cur1.getColumnIndex("X0");
					int Idx_Y0 = cur1.getColumnIndex("Y0");
					int Idx_KY = cur1.getColumnIndex("KY");
					int Idx_DX = cur1.getColumnIndex("DX");
					int Idx_DY = cur1.getColumnIndex("DY");
					int Idx_K1 = cur1.getColumnIndex("K1");
					int Idx_K2 = cur1.getColumnIndex("K2");
					int Idx_K3 = cur1.getColumnIndex("K3");
					int Idx_P1 = cur1.getColumnIndex("P1");
					int Idx_P2 = cur1.getColumnIndex("P2");
					int Idx_P3 = cur1.getColumnIndex("P3");
					int Idx_P4 = cur1.getColumnIndex("P4");
					int Idx_AX = cur1.getColumnIndex("AX");
					int Idx_AY = cur1.getColumnIndex("AY");
					int Idx_AZ = cur1.getColumnIndex("AZ");
					int Idx_AYaw = cur1.getColumnIndex("AYaw");
					int Idx_APitch = cur1.getColumnIndex("APitch");
					int Idx_ARoll = cur1.getColumnIndex("ARoll");
					int Idx_RX = cur1.getColumnIndex("RX");
					int Idx_RY = cur1.getColumnIndex("RY");
					int Idx_RZ = cur1.getColumnIndex("RZ");
					int Idx_RYaw = cur1.getColumnIndex("RYaw");
					int Idx_RPitch = cur1.getColumnIndex("RPitch");
					int Idx_RRoll = cur1.getColumnIndex("RRoll");
					int Idx_Pair = cur1.getColumnIndex("Pair");

					String VID = cur1.getString(Idx_VID);

					String CheckDateStr = cur1.getString(Idx_CheckDate);
					String CameraNo = cur1.getString(Idx_CameraNo);
					String Pixel = cur1.getString(Idx_Pixel);

					float HView = cur1.getFloat(Idx_HView);
					float WView = cur1.getFloat(Idx_WView);
					float PurView = cur1.getFloat(Idx_PurView);
					int Col = cur1.getInt(Idx_Col);
					int Row = cur1.getInt(Idx_Row);
					float F = cur1.getFloat(Idx_F);
					float X0 = cur1.getFloat(Idx_X0);
					float Y0 = cur1.getFloat(Idx_Y0);
					float KY = cur1.getFloat(Idx_KY);
					float DX = cur1.getFloat(Idx_DX);
					float DY = cur1.getFloat(Idx_DY);
					float K1 = cur1.getFloat(Idx_K1);
					float K2 = cur1.getFloat(Idx_K2);
					float K3 = cur1.getFloat(Idx_K3);
					float P1 = cur1.getFloat(Idx_P1);
					float P2 = cur1.getFloat(Idx_P2);
					float P3 = cur1.getFloat(Idx_P3);
					float P4 = cur1.getFloat(Idx_P4);
					float AX = cur1.getFloat(Idx_AX);
					float AY = cur1.getFloat(Idx_AY);
					float AZ = cur1.getFloat(Idx_AZ);
					float AYaw = cur1.getFloat(Idx_AYaw);
					float APitch = cur1.getFloat(Idx_APitch);
					float ARoll = cur1.getFloat(Idx_ARoll);
					float RX = cur1.getFloat(Idx_RX);
					float RY = cur1.getFloat(Idx_RY);
					float RZ = cur1.getFloat(Idx_RZ);
					float RYaw = cur1.getFloat(Idx_RYaw);
					float RPitch = cur1.getFloat(Idx_RPitch);
					float RRoll = cur1.getFloat(Idx_RRoll);
					String Pair = cur1.getString(Idx_Pair);

					// 5.set camera info
					newStationCamera.setVID(VID);
					newStationCamera.setCameraNo(CameraNo);
					ImagePixSize imagePixSize = StringAnlaysis
							.getImagePixSize(Pixel);
					newStationCamera.setPixel(imagePixSize);
					newStationCamera.setHView(HView);
					newStationCamera.setWView(WView);
					newStationCamera.setPurView(PurView);
					newStationCamera.setCol(Col);
					newStationCamera.setRow(Row);
					newStationCamera.setF(F);
					newStationCamera.setX0(X0);
					newStationCamera.setY0(Y0);
					newStationCamera.setKY(KY);
					newStationCamera.setDX(DX);
					newStationCamera.setDY(DY);
					newStationCamera.setK1(K1);
					newStationCamera.setK2(K2);
					newStationCamera.setK3(K3);
					newStationCamera.setP1(P1);
					newStationCamera.setP2(P2);
					newStationCamera.setP3(P3);
					newStationCamera.setP4(P4);
					newStationCamera.setAX(AX);
					newStationCamera.setAY(AY);
					newStationCamera.setAZ(AZ);
					newStationCamera.setAYaw(AYaw);
					newStationCamera.setAPitch(APitch);
					newStationCamera.setARoll(ARoll);
					newStationCamera.setRX(RX);
					newStationCamera.setRY(RY);
					newStationCamera.setRZ(RZ);
					newStationCamera.setRYaw(RYaw);
					newStationCamera.setAYaw(AYaw);
					newStationCamera.setRPitch(RPitch);
					newStationCamera.setRRoll(RRoll);
					newStationCamera.setPair(Pair);

					Date checkDate = StringAnlaysis
							.getDateByString(CheckDateStr);
					newStationCamera.setCheckDate(checkDate);

					// 6.compare test date in camera
					int dateDistance1 = dateTime.compareTo(checkDate);
					// Date.compareTo yields -1, 0 or 1, each below dateDistance, so stationCamera
					// takes the current row's camera every time.
					if (dateDistance1 < dateDistance) {
						stationCamera = newStationCamera;
					}

					// Exactly one entry is appended per row, so the list length equals the number
					// of rows read.
					stationCameras.add(stationCamera);
				} while (cur1.moveToNext());
			}

		} catch (Exception e) {
			return stationCameras;
		} finally {
			if (cur1 != null) {
				cur1.close();
			}
			closeSqlite();
		}

		return stationCameras;
	}

	/************************************************************************************************************************************************
	 * getCameraInfos :getting camera info
	 * 
	 * @return: camera info list
	 * @throws TrueMapException 
	 ************************************************************************************************************************************************/
	public static ArrayList<StationCamera> getCameraInfos() throws TrueMapException {

		// Returns every row of Truemap_Camera in query order, each filled through setInfo, with
		// the mobile flag set where it can be read; an error returns the cameras gathered so far.
		ArrayList<StationCamera> stationCameras = new ArrayList<StationCamera>();

		// 1. open db (finally close db)
		openSqlite();
		Cursor cur1 = null;
		try {

			// 2. sorting sql
			String sqlExe = "select "
					+ "* ,CheckDate"
					+ " from Truemap_Camera";

			// 3. searching
			cur1 = mSQLDB.rawQuery(sqlExe, null);
			if (cur1 != null && cur1.moveToFirst()) {
				do {

					StationCamera newStationCamera = new StationCamera();

					int Idx_VID = cur1.getColumnIndex("VID");
					int Idx_CheckDate = cur1.getColumnIndex("CheckDate");
					int Idx_CameraNo = cur1.getColumnIndex("CameraNo");
					int Idx_Pixel = cur1.getColumnIndex("Pixel");
					int Idx_HView = cur1.getColumnIndex("HView");
					int Idx_WView = cur1.getColumnIndex("WView");
					int Idx_PurView = cur1.getColumnIndex("PurView");
					int Idx_Col = cur1.getColumnIndex("Col");
					int Idx_Row = cur1.getColumnIndex("Row");
					int Idx_F = cur1.getColumnIndex("F");
					int Idx_X0 = cur1.getColumnIndex("X0");
					int Idx_Y0 = cur1.getColumnIndex("Y0");
					int Idx_KY = cur1.getColumnIndex("KY");
					int Idx_DX = cur1.getColumnIndex("DX");
					int Idx_DY = cur1.getColumnIndex("DY");
					int Idx_K1 = cur1.getColumnIndex("K1");
					int Idx_K2 = cur1.getColumnIndex("K2");
					int Idx_K3 = cur1.getColumnIndex("K3");
					int Idx_P1 = cur1.getColumnIndex("P1");
					int Idx_P2 = cur1.getColumnIndex("P2");
					int Idx_P3 = cur1.getColumnIndex("P3");
					int Idx_P4 = cur1.getColumnIndex("P4");
					int Idx_AX = cur1.getColumnIndex("AX");
					int Idx_AY = cur1.getColumnIndex("AY");
					int Idx_AZ = cur1.getColumnIndex("AZ");
					int Idx_AYaw = cur1.getColumnIndex("AYaw");
					int Idx_APitch = cur1.getColumnIndex("APitch");
					int Idx_ARoll = cur1.getColumnIndex("ARoll");
					int Idx_RX = cur1.getColumnIndex("RX");
					int Idx_RY = cur1.getColumnIndex("RY");
					int Idx_RZ = cur1.getColumnIndex("RZ");
					int Idx_RYaw = cur1.getColumnIndex("RYaw");
					int Idx_RPitch = cur1.getColumnIndex("RPitch");
					int Idx_RRoll = cur1.getColumnIndex("RRoll");
					int Idx_Pair = cur1.getColumnIndex("Pair");

					String VID = cur1.getString(Idx_VID);

					String CheckDateStr = cur1.getString(Idx_CheckDate);
					Date checkDate = StringAnlaysis
							.getDateByString(CheckDateStr);

					String CameraNo = cur1.getString(Idx_CameraNo);
					String Pixel = cur1.getString(Idx_Pixel);
					ImagePixSize imagePixSize = StringAnlaysis
							.getImagePixSize(Pixel);

					float HView = cur1.getFloat(Idx_HView);
					float WView = cur1.getFloat(Idx_WView);
					float PurView = cur1.getFloat(Idx_PurView);
					int Col = cur1.getInt(Idx_Col);
					int Row = cur1.getInt(Idx_Row);
					float F = cur1.getFloat(Idx_F);
					float X0 = cur1.getFloat(Idx_X0);
					float Y0 = cur1.getFloat(Idx_Y0);
					float KY = cur1.getFloat(Idx_KY);
					float DX = cur1.getFloat(Idx_DX);
					float DY = cur1.getFloat(Idx_DY);
					float K1 = cur1.getFloat(Idx_K1);
					float K2 = cur1.getFloat(Idx_K2);
					float K3 = cur1.getFloat(Idx_K3);
					float P1 = cur1.getFloat(Idx_P1);
					float P2 = cur1.getFloat(Idx_P2);
					float P3 = cur1.getFloat(Idx_P3);
					float P4 = cur1.getFloat(Idx_P4);
					float AX = cur1.getFloat(Idx_AX);
					float AY = cur1.getFloat(Idx_AY);
					float AZ = cur1.getFloat(Idx_AZ);
					float AYaw = cur1.getFloat(Idx_AYaw);
					float APitch = cur1.getFloat(Idx_APitch);
					float ARoll = cur1.getFloat(Idx_ARoll);
					float RX = cur1.getFloat(Idx_RX);
					float RY = cur1.getFloat(Idx_RY);
					float RZ = cur1.getFloat(Idx_RZ);
					float RYaw = cur1.getFloat(Idx_RYaw);
					float RPitch = cur1.getFloat(Idx_RPitch);
					float RRoll = cur1.getFloat(Idx_RRoll);
					String Pair = cur1.getString(Idx_Pair);

					// 4.set camera info
					newStationCamera.setInfo(VID, checkDate, CameraNo,
							imagePixSize, HView, WView, PurView, Col, Row, F,
							X0, Y0, KY, DX, DY, K1, K2, K3, P1, P2, P3, P4, AX,
							AY, AZ, AYaw, APitch, ARoll, RX, RY, RZ, RYaw,
							RPitch, RRoll, Pair);

					// The flag read has its own catch, so a table without MobileFlag, where
					// getColumnIndex gives -1 and the read throws, still yields every camera with
					// the flag left at its default.
					try {
						int Idx_MobileFlag = cur1
								.getColumnIndex("MobileFlag");
						int mobileFlag = cur1.getInt(Idx_MobileFlag);

						// 5.mobile or not
						newStationCamera.setMobileFlag(mobileFlag);
					} catch (Exception e) {
						// MobileFlag column may be missing
					}

					// Each row adds its own camera; no date choice is made in this overload.
					stationCameras.add(newStationCamera);
				} while (cur1.moveToNext());
			}

		} catch (Exception e) {
			return stationCameras;
		} finally {
			if (cur1 != null) {
				cur1.close();
			}
			closeSqlite();
		}
		return stationCameras;
	}
}
