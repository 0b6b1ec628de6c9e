/*
 * Writes a complete offline data folder: the config XML, truemap.db with every table and its rows,
 * and images.dat with a 16-byte header before each image. It uses only SQLite, ByteBuffer,
 * Deflater and CRC32, so the PNGs are built byte by byte. Station guids, coordinates and image and
 * symbol names are public constants so that GetLocalImageTest can refer to them. make must finish
 * before any reader opens the folder, and it rebuilds truemap.db from empty each time.
 */
package com.qualelin.TV.OfflineImage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Makes a small offline data folder in the formats GetLocalImage reads: truemap.db (stations,
 * segments, junctions, image offsets, markers, attributes, symbols, cameras), the packed image
 * file images.dat and truemapconfig.xml with the camera numbers of vehicle V1.
 *
 * The road: segment SEG-E runs east (yaw 90) through E1, E2, E3 at latitude 30.5; segment SEG-W
 * on the same link runs west (yaw 270) back through W3, W2, W1 just north of it; at E3 a junction
 * (angle 60) leads to N1 on segment SEG-N. Every DMI station has images of cameras 5, 1 and 3
 * (left, middle, right, each a plain colour, 348x260) and E1 also a split-joint image "A"; the
 * panorama station P1 (DataType 4) has a "V" image. One AR marker (symbol "poi") stands by E2.
 */
public class SampleTrueMapData {
	/**
	 * Station guids have the form vehicle, "0", capture time. Image names replace the "0" with a
	 * camera number or a letter.
	 */
	public static final String E1 = "V1-0-20150601090001";
	public static final String E2 = "V1-0-20150601090002";
	public static final String E3 = "V1-0-20150601090003";
	public static final String W1 = "V1-0-20150601091001";
	public static final String W2 = "V1-0-20150601091002";
	public static final String W3 = "V1-0-20150601091003";
	public static final String N1 = "V1-0-20150601092001";
	public static final String P1 = "V1-0-20150601093001";

	public static final double LAT = 30.5;
	public static final double LON_E1 = 114.3;
	/**
	 * Stations on the east–west road are one LON_STEP apart; lonOf(i) gives the i-th one east of
	 * E1.
	 */
	public static final double LON_STEP = 0.0001;

	public static final String SYMBOL_GUID = "SYM-POI";
	public static final String MARKER_GUID = "MARKER-E2";

	public static final int IMAGE_WIDTH = 348;
	public static final int IMAGE_HEIGHT = 260;

	private static final String HDF_FILE = "images.dat";

	/**
	 * Returns dir itself, so that callers can chain getPath.
	 */
	public static File make(File dir) throws IOException {
		dir.mkdirs();
		File dbFile = new File(dir, "truemap.db");
		// Any earlier database is removed, so the inserts below never add to old rows.
		dbFile.delete();
		writeConfig(new File(dir, "truemapconfig.xml"));
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			createTables(db);
			station(db, E1, LON_E1, LAT, 90, "SEG-E", 1, 0, 2);
			station(db, E2, LON_E1 + LON_STEP, LAT, 90, "SEG-E", 2, 0, 2);
			station(db, E3, LON_E1 + 2 * LON_STEP, LAT, 90, "SEG-E", 3, 0, 2);
			// The westbound stations are numbered from the east, W3 first, with Direction 1, and
			// sit 0.00002° north of the eastbound line.
			station(db, W3, LON_E1 + 2 * LON_STEP, LAT + 0.00002, 270, "SEG-W", 1, 1, 2);
			station(db, W2, LON_E1 + LON_STEP, LAT + 0.00002, 270, "SEG-W", 2, 1, 2);
			station(db, W1, LON_E1, LAT + 0.00002, 270, "SEG-W", 3, 1, 2);
			// N1 lies 2.5 steps east and 0.0001° north, heading north (yaw 0).
			station(db, N1, LON_E1 + 2.5 * LON_STEP, LAT + 0.0001, 0, "SEG-N", 1, 0, 2);
			// P1 lies 0.0003° south with DataType 4, apart from the DMI stations of type 2.
			station(db, P1, LON_E1 + LON_STEP, LAT - 0.0003, 90, "SEG-P", 1, 0, 4);
			for (String segment : new String[] { "SEG-E", "SEG-W", "SEG-N", "SEG-P" }) {
				// Every segment belongs to vehicle V1 with camera order "513".
				db.execSQL("insert into Truemap_segment(Guid,VID,VersionNum,ImgNOs) values(?,?,?,?)",
						new Object[] { segment, "V1", 1, "513" });
			}
			db.execSQL("insert into Truemap_Junction(SourceStationID,TargetStationID,Angle) values(?,?,?)",
					new Object[] { E3, N1, 60.0 });
			// Cameras 5 and 1 name each other as Pair; camera 3 has none.
			camera(db, "5", -45, "1");
			camera(db, "1", 0, "5");
			camera(db, "3", 45, "");
			symbolAndMarker(db);
			writeImages(db, new File(dir, HDF_FILE));
		} finally {
			db.close();
		}
		return dir;
	}

	public static double lonOf(int eastIndex) {
		return LON_E1 + eastIndex * LON_STEP;
	}

	private static void writeConfig(File file) throws IOException {
		// The camera-order JSON is placed as text inside the cameraNos element. It is valid from
		// 20150101 to 20991231 for V1, with order 513.
		String nos = "{\"Status\":\"1\",\"imageNosArray\":[{\"VID\":\"V1\",\"BeginTime\":\"20150101\","
				+ "\"EndTime\":\"20991231\",\"Nos\":\"513\",\"imagePixSize\":\"1392*1040\"}]}";
		String xml = "<truemap><config><dataVersion>2</dataVersion><cameraNos>" + nos
				+ "</cameraNos></config></truemap>";
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
	}

	private static void createTables(SQLiteDatabase db) {
		db.execSQL("create table Truemap_station(Guid TEXT, X INTEGER, Y INTEGER, L INTEGER, B INTEGER, H INTEGER,"
				+ " Yaw INTEGER, Pitch INTEGER, Roll INTEGER, Time TEXT, SegmentGuid TEXT, SortIDX INTEGER,"
				+ " LinkGuid TEXT, Direction INTEGER, DataType INTEGER, Extend TEXT, RoadName TEXT, MarkerNum INTEGER,"
				+ " History INTEGER, NarrowImg INTEGER, WideImg INTEGER, SequencePano INTEGER, SinglePano INTEGER,"
				+ " PortableImg INTEGER, ReverseImg INTEGER)");
		db.execSQL("create table Truemap_segment(Guid TEXT, VID TEXT, VersionNum INTEGER, ImgNOs TEXT)");
		db.execSQL("create table Truemap_Junction(SourceStationID TEXT, TargetStationID TEXT, Angle REAL)");
		db.execSQL("create table TrueMap_HdfImageOffSet(ImageName TEXT, HDFFileName TEXT, OrginalOffSet INTEGER)");
		db.execSQL("create table TrueMap_Marker(GUID TEXT, Name TEXT, ImageID TEXT, Tag TEXT, Type INTEGER,"
				+ " PixShape BLOB, GeoShape BLOB, SymbolGuid TEXT, X INTEGER, Y INTEGER, H INTEGER)");
		db.execSQL("create table TrueMap_Marker_Attribute(Guid TEXT, Name TEXT, Value TEXT, Type INTEGER)");
		db.execSQL("create table TrueMap_Symbol(Guid TEXT, Name TEXT, Tag TEXT, Symbol BLOB)");
		db.execSQL("create table Truemap_Camera(VID TEXT, CheckDate TEXT, CameraNo TEXT, Pixel TEXT, HView REAL,"
				+ " WView REAL, PurView REAL, Col INTEGER, Row INTEGER, F REAL, X0 REAL, Y0 REAL, KY REAL, DX REAL,"
				+ " DY REAL, K1 REAL, K2 REAL, K3 REAL, P1 REAL, P2 REAL, P3 REAL, P4 REAL, AX REAL, AY REAL, AZ REAL,"
				+ " AYaw REAL, APitch REAL, ARoll REAL, RX REAL, RY REAL, RZ REAL, RYaw REAL, RPitch REAL, RRoll REAL,"
				+ " Pair TEXT, MobileFlag INTEGER)");
	}

	/**
	 * Degrees × 1e10, rounded. For example, LAT 30.5 becomes 305000000000, which still fits in a
	 * long.
	 */
	private static long scaled(double degrees) {
		return Math.round(degrees * 10000000000.0);
	}

	private static void station(SQLiteDatabase db, String guid, double lon, double lat, double yaw, String segment,
			int sortIdx, int direction, int dataType) {
		ContentValues cv = new ContentValues();
		cv.put("Guid", guid);
		cv.put("X", scaled(lon));
		cv.put("Y", scaled(lat));
		cv.put("L", scaled(lon));
		cv.put("B", scaled(lat));
		cv.put("H", scaled(20));
		// Yaw is stored in thousandths of a degree; for example, 270 becomes 270000.
		cv.put("Yaw", Math.round(yaw * 1000));
		cv.put("Pitch", 0);
		cv.put("Roll", 0);
		// Time is the part after the last '-': for E1 that is "20150601090001".
		cv.put("Time", guid.substring(guid.lastIndexOf('-') + 1));
		cv.put("SegmentGuid", segment);
		cv.put("SortIDX", sortIdx);
		// SEG-E and SEG-W share LINK-EW, putting both directions on one link; each other segment
		// gets a link of its own.
		cv.put("LinkGuid", segment.equals("SEG-E") || segment.equals("SEG-W") ? "LINK-EW" : "LINK-" + segment);
		cv.put("Direction", direction);
		cv.put("DataType", dataType);
		cv.put("Extend", "");
		cv.put("RoadName", segment.equals("SEG-N") ? "North Road" : "River Road");
		for (String flag : new String[] { "MarkerNum", "History", "NarrowImg", "WideImg", "SequencePano", "SinglePano",
				"PortableImg", "ReverseImg" }) {
			cv.put(flag, 0);
		}
		db.insert("Truemap_station", null, cv);
	}

	/**
	 * Every camera row has the same date, 2015-01-01, and the same 1392 × 1040 intrinsics; only
	 * the yaw and pair differ.
	 */
	private static void camera(SQLiteDatabase db, String cameraNo, float aYaw, String pair) {
		ContentValues cv = new ContentValues();
		cv.put("VID", "V1");
		cv.put("CheckDate", "2015-01-01 00:00:00");
		cv.put("CameraNo", cameraNo);
		cv.put("Pixel", "1392*1040");
		cv.put("HView", 45f);
		cv.put("WView", 60f);
		cv.put("PurView", 0f);
		cv.put("Col", 1392);
		cv.put("Row", 1040);
		cv.put("F", 1200f);
		cv.put("X0", 696f);
		cv.put("Y0", 520f);
		// All remaining distortion and offset terms are set to zero.
		for (String name : new String[] { "KY", "DX", "DY", "K1", "K2", "K3", "P1", "P2", "P3", "P4", "AX", "AY",
				"AZ", "APitch", "ARoll", "RX", "RY", "RZ", "RYaw", "RPitch", "RRoll" }) {
			cv.put(name, 0f);
		}
		cv.put("AYaw", aYaw);
		cv.put("Pair", pair);
		cv.put("MobileFlag", 0);
		db.insert("Truemap_Camera", null, cv);
	}

	private static void symbolAndMarker(SQLiteDatabase db) throws IOException {
		byte[] png = png(16, 16, 0xff, 0xcc, 0x00);
		// The stored symbol is four zero bytes followed by the PNG.
		byte[] symbol = new byte[png.length + 4];
		System.arraycopy(png, 0, symbol, 4, png.length);
		ContentValues symbolCv = new ContentValues();
		symbolCv.put("Guid", SYMBOL_GUID);
		symbolCv.put("Name", "poi");
		symbolCv.put("Tag", "shop");
		symbolCv.put("Symbol", symbol);
		db.insert("TrueMap_Symbol", null, symbolCv);

		ContentValues cv = new ContentValues();
		cv.put("GUID", MARKER_GUID);
		cv.put("Name", "Tea house");
		// The marker sits on camera 1's image of E2.
		cv.put("ImageID", "V1-1-20150601090002");
		cv.put("Tag", "shop");
		cv.put("Type", 1);
		cv.put("PixShape", GetLocalImage.getPixStructByString("1|0.5|0.6|0"));
		cv.put("SymbolGuid", SYMBOL_GUID);
		// Marker coordinates use the same 1e10 scaling as the stations.
		cv.put("X", scaled(lonOf(1) + 0.00003));
		cv.put("Y", scaled(LAT + 0.00004));
		cv.put("H", scaled(22));
		db.insert("TrueMap_Marker", null, cv);
	}

	/**
	 * Each image: a 16-byte little-endian header (tile count 1, offset 16 from the header, size),
	 * then the PNG bytes; its row in TrueMap_HdfImageOffSet gives the header position.
	 */
	private static void writeImages(SQLiteDatabase db, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		// Running byte offset in images.dat where the next header starts.
		long position = 0;
		String[] dmiStations = { E1, E2, E3, W1, W2, W3, N1 };
		String[] cameras = { "5", "1", "3" };
		int[][] colours = { { 0x20, 0x60, 0xc0 }, { 0x20, 0xa0, 0x40 }, { 0xc0, 0x40, 0x20 } };
		try {
			for (int s = 0; s < dmiStations.length; s++) {
				for (int c = 0; c < cameras.length; c++) {
					// The shade grows by 12 per station and is added to the red channel, so each
					// station's images differ.
					int shade = s * 12;
					// Each station gets a camera 5, 1 and 3 image; for example, E1 with camera 5
					// becomes "V1-5-20150601090001".
					position = writeImage(db, out, position, dmiStations[s].replace("-0-", "-" + cameras[c] + "-"),
							png(IMAGE_WIDTH, IMAGE_HEIGHT, colours[c][0] + shade, colours[c][1], colours[c][2]));
				}
			}
			position = writeImage(db, out, position, E1.replace("-0-", "-A-"),
					png(IMAGE_WIDTH * 3, IMAGE_HEIGHT, 0x80, 0x80, 0x80));
			// The returned position is not needed after the last image.
			writeImage(db, out, position, P1.replace("-0-", "-V-"), png(512, 512, 0x40, 0x40, 0x90));
		} finally {
			out.close();
		}
	}

	private static long writeImage(SQLiteDatabase db, OutputStream out, long position, String imageName, byte[] image)
			throws IOException {
		ByteBuffer header = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		// In order, the tile count 1, the offset 16 and the PNG length fill exactly 16 bytes.
		header.putInt(1).putLong(16).putInt(image.length);
		out.write(header.array());
		out.write(image);
		// The offset row records where the header starts, not where the PNG starts.
		db.execSQL("insert into TrueMap_HdfImageOffSet(ImageName,HDFFileName,OrginalOffSet) values(?,?,?)",
				new Object[] { imageName, HDF_FILE, position });
		// Returns the next header position. For example, an image of n bytes written at 0 gives 16
		// + n.
		return position + 16 + image.length;
	}

	/**
	 * A plain one-colour RGB PNG, written without Android graphics.
	 */
	public static byte[] png(int width, int height, int r, int g, int b) throws IOException {
		// Each row is one filter byte (0, no filter) followed by width × 3 RGB bytes. For example,
		// a row 348 wide takes 1045 bytes, and 260 rows take 271700.
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0; y < height; y++) {
			int row = y * (1 + width * 3);
			for (int x = 0; x < width; x++) {
				raw[row + 1 + x * 3] = (byte) r;
				raw[row + 2 + x * 3] = (byte) g;
				raw[row + 3 + x * 3] = (byte) b;
			}
		}
		// Deflater's default output carries the zlib wrapper, the form that PNG's IDAT data uses.
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Drains the compressed data in 8 KB pieces until the whole input has been consumed.
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The fixed eight-byte PNG signature.
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteBuffer ihdr = ByteBuffer.allocate(13);
		// Width and height, then bit depth 8, colour type 2 (RGB), and compression, filter and
		// interlace all 0.
		ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
		chunk(png, "IHDR", ihdr.array());
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	/**
	 * Each chunk is a big-endian length, the type, the data, and a CRC32 over the type and data.
	 */
	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		ByteBuffer len = ByteBuffer.allocate(4);
		len.putInt(data.length);
		out.write(len.array());
		byte[] typeBytes = type.getBytes("US-ASCII");
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		ByteBuffer crcBytes = ByteBuffer.allocate(4);
		// The cast keeps the low 32 bits of the CRC, which is all that is written.
		crcBytes.putInt((int) crc.getValue());
		out.write(crcBytes.array());
	}
}
