/*
 * Builds the SampleTrueMapData folder before each test and points GetLocalImage and ConfigureUtils
 * at it. It then calls LDViewManager's offline routes, for nearest stations, station neighbours,
 * sequences and junctions, packed images, markers and attributes, AR markers and camera
 * calibration, and checks the results against the layout of the sample road. Two tests write extra
 * rows into truemap.db before querying. One also swaps ConfigureUtils.cameraNos and restores it in
 * finally.
 */
package com.qualelin.TV.OfflineImage;

import static com.qualelin.TV.OfflineImage.SampleTrueMapData.*;
import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.qualelin.TV.Enum.DataTypeEnum;
import com.qualelin.TV.Marker.MarkerAttribute;
import com.qualelin.TV.Marker.MarkerForAR;
import com.qualelin.TV.Marker.MarkerInfo;
import com.qualelin.TV.Measure.StationCamera;
import com.qualelin.TV.Station.StationInfoEx;
import com.qualelin.TV.Station.VidImageNos;
import com.qualelin.TV.TrueVision.LDViewManager;
import com.qualelin.TV.Utils.ConfigureUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The offline data jobs, on the sample folder, through LDViewManager's offline routes as the
 * viewers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class GetLocalImageTest {
	/**
	 * The data-type flag passed to every call so that the offline routes are used.
	 */
	private static final int OFF = DataTypeEnum.offLine_Type;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// The database path is set first, because getConfigInfo reads truemapconfig.xml from that
		// folder.
		GetLocalImage.mStrDataBasePath = SampleTrueMapData.make(folder.newFolder("truemap")).getPath();
		ConfigureUtils.dataVersion = 2;
		ConfigureUtils.getConfigInfo(GetLocalImage.mStrDataBasePath);
	}

	@Test
	public void nearestStationInItsFourVariants() throws Exception {
		// A point 0.00003° east of E2 and 0.000015° north of it. That is 0.000005° south of W2 but
		// 0.000015° north of E2, so W2 is the nearest station.
		double lon = lonOf(1) + 0.00003, lat = LAT + 0.000015;
		assertEquals(W2, LDViewManager.getStationInfoExByLonLat(lon, lat, 0.001, OFF).getStationId());
		// Asking for data type 4 leaves only P1, the panorama station.
		assertEquals(P1, LDViewManager.getStationInfoExByLonLat(lon, lat, 0.001, 4, OFF).getStationId());
		// Heading east leaves out the westbound stations just north of the point.
		assertEquals(E2, LDViewManager.getStationInfoExByLonLat(lon, lat, 0.001, 80.0, OFF).getStationId());
		assertEquals(E2, LDViewManager.getStationInfoExByLonLat(lon, lat, 0.001, 80.0, 2, OFF).getStationId());
		// One degree east lies outside the 0.001 search distance. The result is a station with a
		// null id, not a null object.
		assertNull(LDViewManager.getStationInfoExByLonLat(lon + 1, lat, 0.001, OFF).getStationId());
	}

	@Test
	public void stationByIdWithPreviousAndNext() throws Exception {
		StationInfoEx station = LDViewManager.getStationInfoExByStationId(E2, OFF);
		// Longitude and latitude come back from the 1e10-scaled integers in the table.
		assertEquals(lonOf(1), station.getLon(), 1e-9);
		assertEquals(LAT, station.getLat(), 1e-9);
		// Yaw comes back as 90 from the stored 90000, which is 90 × 1000.
		assertEquals(90, station.getYaw(), 1e-9);
		// The previous and next stations follow SortIDX 1, 2, 3 on SEG-E.
		assertEquals(E1, station.getStationIdPre());
		assertEquals(E3, station.getStationIdNext());
	}

	@Test
	public void uTurnGivesTheNearestStationTheOtherWay() throws Exception {
		ArrayList<StationInfoEx> opposite = LDViewManager.getStationOppositeDirection(E3, OFF);
		// W3 sits where E3 is, on SEG-W, which has the same link.
		assertEquals(W3, opposite.get(0).getStationId());
		// N1 is the only station on its link, so there is nothing the other way.
		assertTrue(LDViewManager.getStationOppositeDirection(N1, OFF).isEmpty());
	}

	@Test
	public void segmentSequenceNeighboursAndSameDirection() throws Exception {
		// a station of the other direction on SEG-E: in the sequence, not in E2's direction
		String back = "V1-0-20150601094001";
		SQLiteDatabase db = SQLiteDatabase.openDatabase(GetLocalImage.mStrDataBasePath + "/truemap.db", null, 0);
		// The copy of E3 takes the new guid, SortIDX 4 and Direction 1, and keeps every other
		// column.
		db.execSQL("insert into Truemap_station select ?,X,Y,L,B,H,Yaw,Pitch,Roll,Time,SegmentGuid,4,LinkGuid,1,DataType,Extend,"
				+ "RoadName,MarkerNum,History,NarrowImg,WideImg,SequencePano,SinglePano,PortableImg,ReverseImg"
				+ " from Truemap_station where Guid=?", new Object[] { back, E3 });
		db.close();

		ArrayList<StationInfoEx> sequence = LDViewManager.getStationSequence(E2, 100, OFF);
		// E1, E2, E3 and the inserted station, in SortIDX order.
		assertEquals(4, sequence.size());
		assertEquals(E1, sequence.get(0).getStationId());
		// Index 1 is E2 itself, and its next station is E3.
		assertEquals(E3, sequence.get(1).getStationIdNext());
		assertEquals(back, sequence.get(3).getStationId());
		ArrayList<StationInfoEx> same = LDViewManager.getStationSameDirection(E2, OFF);
		// The inserted station has Direction 1 and is left out, leaving E1, E2 and E3.
		assertEquals(3, same.size());
		assertEquals(E3, same.get(2).getStationId());
		assertTrue(LDViewManager.getStationSequence("V1-0-nothing", 100, OFF).isEmpty());

		// Offsets count stations along the direction: E1 + 1 is E2, E1 + 2 is E3, and E3 − 2 is
		// E1.
		assertEquals(E2, LDViewManager.getStationNeighbor(E1, 1, OFF).getStationId());
		assertEquals(E3, LDViewManager.getStationNeighbor(E1, 2, OFF).getStationId());
		assertEquals(E1, LDViewManager.getStationNeighbor(E3, -2, OFF).getStationId());
		// E2 + 2 has SortIDX 4, which in this direction holds no station, so the id is null.
		assertNull(LDViewManager.getStationNeighbor(E2, 2, OFF).getStationId());
		assertNull(LDViewManager.getStationNeighbor("V1-0-nothing", 1, OFF).getStationId());
	}

	@Test
	public void junctionsCarryTheirAngle() throws Exception {
		// From E3 with 1 the result is the junction's target N1, whose yaw is the junction angle
		// of 60.
		ArrayList<StationInfoEx> exits = LDViewManager.getStationJoints(E3, 1, OFF);
		assertEquals(1, exits.size());
		assertEquals(N1, exits.get(0).getStationId());
		assertEquals(60, exits.get(0).getYaw(), 1e-9);
		// From N1 with 0 the same junction gives its source, E3.
		assertEquals(E3, LDViewManager.getStationJoints(N1, 0, OFF).get(0).getStationId());
	}

	@Test
	public void imageByIdFromThePackedFile() throws Exception {
		// Camera 3's image of W2 is one of the 348 × 260 images in images.dat.
		Bitmap bm = LDViewManager.searchImagebyid("V1-3-20150601091002", OFF);
		assertEquals(IMAGE_WIDTH, bm.getWidth());
		assertEquals(IMAGE_HEIGHT, bm.getHeight());
		// The split-joint "A" image of E1 is three image widths wide.
		assertEquals(IMAGE_WIDTH * 3, LDViewManager.searchImagebyid("V1-A-20150601090001", OFF).getWidth());
		// No image was written for camera 9, so the call returns null.
		assertNull(LDViewManager.searchImagebyid("V1-9-20150601090001", OFF));
	}

	@Test
	public void markersCreatedReadUpdatedAndDeleted() throws Exception {
		String imageID = "V1-1-20150601090003";
		// Creates the marker and returns its guid; no tag is passed here.
		String guid = LDViewManager.addMarkerToDb("Bridge", imageID, 0.25, 0.75, SYMBOL_GUID, OFF);
		MarkerInfo marker = LDViewManager.searchMarkersByImageID(imageID, OFF).get(0);
		assertEquals(guid, marker.getGuid());
		assertEquals("Bridge", marker.getName());
		assertEquals(0.25, marker.getXScale(), 1e-9);
		assertEquals(0.75, marker.getYScale(), 1e-9);
		// The tag "shop" is the Tag of the symbol whose guid was passed.
		assertEquals("shop", marker.getTag());

		// Attribute names and values are parallel arrays: kind = stone and height = 12.
		assertTrue(LDViewManager.addMarkerAttribute(guid, new String[] { "kind", "height" }, new String[] { "stone", "12" }, OFF));
		ArrayList<MarkerAttribute> attributes = LDViewManager.getMarkerAttribute(guid, OFF);
		assertEquals(2, attributes.size());
		// Looking up the attribute pair gives back the image the marker belongs to.
		assertEquals(imageID, LDViewManager.getImageIDByAttribute("kind", "stone", OFF));

		assertTrue(LDViewManager.deleteMarkerFromDb(guid, OFF));
		assertNull(LDViewManager.searchMarkerByMarkerGuid(guid, OFF));
		// Deleting the marker also leaves no attributes under its guid.
		assertTrue(LDViewManager.getMarkerAttribute(guid, OFF).isEmpty());
	}

	@Test
	public void arMarkersWithinARadius() throws Exception {
		// The sample marker lies 0.00003° east and 0.00004° north of E2. It is found within a
		// radius of 20, filtered to the "poi" symbol name, and comes with its symbol bitmap.
		ArrayList<MarkerForAR> near = LDViewManager.searchMarkerByCircleEx(lonOf(1), LAT, 20, new String[] { "poi" }, OFF);
		assertEquals(1, near.size());
		assertEquals(MARKER_GUID, near.get(0).getMarkerGuid());
		assertNotNull(near.get(0).getMarkerBm());
		// A radius of 2 no longer reaches the marker.
		assertTrue(LDViewManager.searchMarkerByCircleEx(lonOf(1), LAT, 2, OFF).isEmpty());
	}

	@Test
	public void cameraCalibrationOfAnImage() throws Exception {
		// The camera number is taken from the image id's second part, "5".
		StationCamera camera = LDViewManager.getCameraInfoByImageID("V1-5-20150601090002", OFF);
		assertEquals("5", camera.getCameraNo());
		assertEquals(-45, camera.getAYaw(), 1e-6);
		// The width comes from the Pixel text "1392*1040".
		assertEquals(1392, camera.getPixel().getWidth());
		// Camera 5's Pair is "1", so the matching image swaps 5 for 1 in the id.
		assertEquals("V1-1-20150601090002", LDViewManager.getMatchImageID("V1-5-20150601090002", OFF));
		// The first vehicle entry carries the camera order "513".
		assertEquals("513", LDViewManager.getVidImageNos(LDViewManager.getAllCameraInfos(OFF)).get(0).getImageNos());
	}

	@Test
	public void calibrationInEffectOnTheCaptureDay() throws Exception {
		// V1 recalibrated on 1 June 2015 with its left and right cameras swapped, camera 5 once more on 20 June
		SQLiteDatabase db = SQLiteDatabase.openDatabase(GetLocalImage.mStrDataBasePath + "/truemap.db", null, 0);
		// Duplicates the three camera rows as rows 4 to 6.
		db.execSQL("insert into Truemap_Camera select * from Truemap_Camera");
		// The new rows are dated 2015-06-01 with their yaw negated: camera 5 becomes 45 and camera
		// 3 becomes −45.
		db.execSQL("update Truemap_Camera set CheckDate='2015-06-01 00:00:00', AYaw=-AYaw where rowid>3");
		// Adds a second copy of the new camera-5 row as row 7.
		db.execSQL("insert into Truemap_Camera select * from Truemap_Camera where rowid=4");
		// Row 7 is camera 5 dated 2015-06-20, with yaw 50.
		db.execSQL("update Truemap_Camera set CheckDate='2015-06-20 00:00:00', AYaw=50 where rowid=7");
		db.close();

		ArrayList<VidImageNos> configured = ConfigureUtils.cameraNos;
		// cameraNos is replaced for the lookup below and restored in finally, so later tests see
		// the configured list again.
		try {
			ConfigureUtils.cameraNos = LDViewManager.getVidImageNos(LDViewManager.getAllCameraInfos(OFF));
			// E2 was captured on 1 June after midnight, so the order from that day's calibration
			// applies: "315".
			assertEquals("315", LDViewManager.getCameraInfoByStationID(E2).getImageNos());
		} finally {
			ConfigureUtils.cameraNos = configured;
		}
		// A capture on 31 May still uses the first calibration, yaw −45.
		assertEquals(-45, LDViewManager.getCameraInfoByImageID("V1-5-20150531090002", OFF).getAYaw(), 1e-6);
		// A capture on 12 June uses the 1 June rows, yaw 45, not the 20 June row with yaw 50.
		assertEquals(45, LDViewManager.getCameraInfoByImageID("V1-5-20150612090002", OFF).getAYaw(), 1e-6);
	}
}
