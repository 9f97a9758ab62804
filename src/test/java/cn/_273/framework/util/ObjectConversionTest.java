/*
 * Robolectric tests for turning loose data into typed objects. Parameters pushed to an activity
 * must land in its public fields and through a setter, a JSON array must become a list of Car
 * objects, and a response stored in the data cache must come back with its JSON intact.
 */
package cn._273.framework.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn._273.framework.Framework;
import cn._273.framework.app.Activity;
import cn._273.framework.app.ActivityUtils;
import cn._273.framework.model.DataCache;
import cn._273.framework.model.DataResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectConversionTest {

	public static class CarActivity extends Activity {
		public int carId;
		public String brand;
		private float price;

		public void setPrice(float price) {
			this.price = price;
		}
	}

	public static class Car {
		public int carId;
		public String title;
	}

	@Test
	public void pushedParamsFillTheActivityFieldsAndSetters() {
		android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// price is private and has only a setter, so the 3.5 check below passes only if setPrice
		// was called with the value converted from its text.
		ActivityUtils.push(from, CarActivity.class, new RecordMap("carId=12&brand=车&price=3.5", "&", "="));
		Intent intent = shadowOf(from).getNextStartedActivity();

		// The activity is built from the intent the push started, so the values reach the fields
		// during creation.
		CarActivity car = Robolectric.buildActivity(CarActivity.class, intent).create().get();
		assertEquals(12, car.carId);
		assertEquals("车", car.brand);
		assertEquals(3.5f, car.price, 0f);
	}

	@Test
	public void jsonBecomesRecordsAndSurvivesTheCache() throws Exception {
		// Each JSON object in the array becomes a Car whose fields are matched to the keys, and
		// the result is a list in array order.
		Object list = ObjectConvertor.objectByReplaceMapToRecord(
				new JSONArray("[{\"carId\":7,\"title\":\"a\"},{\"carId\":8,\"title\":\"b\"}]"), Car.class);
		Car second = (Car) ((ArrayList<?>) list).get(1);
		assertEquals(8, second.carId);
		assertEquals("b", second.title);

		Framework.setContext(RuntimeEnvironment.getApplication());
		DataResponse response = new DataResponse();
		response.data = new JSONObject("{\"total\":2}");
		DataCache.sharedCache().setObject(response, "cars", 0);
		// The check reads a value from the JSONObject that comes back, not just the returned
		// object, so the data must survive the round trip readable.
		DataResponse cached = (DataResponse) DataCache.sharedCache().getObject("cars", -1);
		assertEquals(2, ((JSONObject) cached.data).getInt("total"));
	}
}
