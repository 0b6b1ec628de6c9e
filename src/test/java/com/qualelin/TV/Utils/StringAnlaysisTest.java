/*
 * Checks the StringAnlaysis parsers on small inline inputs. In a junction list, L becomes the
 * longitude and B the latitude. A cloud station keeps its data type whether JunctionItems is an
 * object or an array, and the array drops an item whose L is empty. Dates from a station ID and
 * from text keep their month and day.
 */
package com.qualelin.TV.Utils;

import static org.junit.Assert.*;

import com.qualelin.TV.Station.StationInfoEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The TrueVision parsers: L is the longitude and B the latitude, and dates
 * land in their own month.
 */
@RunWith(RobolectricTestRunner.class)
public class StringAnlaysisTest {

	@Test
	public void stationJsonReadsLAsLongitudeAndBAsLatitude() throws Exception {
		String json = "{\"Status\":\"1\",\"Junction\":[{\"StationID\":\"V1-0-20150601090001\",\"X\":1,\"Y\":2,"
				+ "\"L\":114.3,\"B\":30.5,\"H\":20,\"RoadName\":\"River Road\"}]}";
		StationInfoEx station = StringAnlaysis.analysisStationJoints(json).get(0);
		assertEquals(114.3, station.getLon(), 1e-9);
		assertEquals(30.5, station.getLat(), 1e-9);
	}

	@Test
	public void cloudStationKeepsItsTypeWhateverItsJunctions() throws Exception {
		String json = "{\"StationID\":\"V2-0-20140302100001\",\"DataType\":\"B\",\"VID\":\"V2\",\"JunctionItems\":";
		// DataType "B" is read as 2 even when JunctionItems is a single object rather than an
		// array.
		assertEquals(2, new StringAnlaysis().analysisStationJsonCloud1(json + "{\"id\":\"J1\"}}").getDataType());
		// The first junction has an empty L, so only the second one, with L 103.8302, is kept.
		StationInfoEx station = new StringAnlaysis().analysisStationJsonCloud1(json
				+ "[{\"L\":\"\",\"B\":\"36.06\",\"StationID\":\"V1-0-20140301093002\",\"Yaw\":\"90\"},"
				+ "{\"L\":\"103.8302\",\"B\":\"36.06\",\"StationID\":\"V1-0-20140301093003\",\"Yaw\":\"180\"}]}");
		assertEquals(2, station.getDataType());
		assertEquals("V1-0-20140301093003", station.getJunctions().get(0).getStationId());
		assertEquals(1, station.getJunctions().size());
	}

	@Test
	public void datesKeepTheirMonth() throws Exception {
		// Calendar.JUNE and JANUARY are zero-based month constants, so they compare directly with
		// the MONTH field.
		Calendar c = Calendar.getInstance();
		c.setTime(StringAnlaysis.getDateByStaionID("V1-0-20150601090001"));
		assertEquals(Calendar.JUNE, c.get(Calendar.MONTH));
		assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
		c.setTime(StringAnlaysis.getDateByString("2015-01-31 00:00:00"));
		assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
		assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
	}
}
