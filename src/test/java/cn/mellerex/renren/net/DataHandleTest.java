/*
 * Checks how DataHandle.json2CourseList maps a result list into Course and Chapter objects. The
 * first course supplies a picture, a score, grades and two chapters; the second supplies only a
 * tutor picture, so the fallbacks are covered.
 */
package cn.mellerex.renren.net;

import static org.junit.Assert.assertEquals;

import cn.mellerex.renren.bean.Chapter;
import cn.mellerex.renren.bean.Course;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataHandleTest {

	@Test
	public void courseListRules() throws Exception {
		List<Course> courses = DataHandle.json2CourseList(new JSONObject("{\"result_list\":["
				+ "{\"id\":\"1\",\"pic\":\"http://p/a_d_small.jpg\",\"score\":3.5,"
				+ "\"grade_list\":[{\"name\":\"初一\"},{\"name\":\"初二\"}],"
				+ "\"chapter_list\":[{\"id\":\"c\",\"seq\":1,\"sale_price\":1250},{\"id\":\"d\",\"seq\":2,\"need_order_flag\":false}]},"
				+ "{\"id\":\"2\",\"course_name\":\"英语\",\"tutor_pic\":\"http://p/t.jpg\"}]}"));
		Course first = courses.get(0), second = courses.get(1);
		// The "_d_small" ending of the picture name becomes "_80_120", so "a_d_small.jpg" becomes
		// "a_80_120.jpg".
		assertEquals("http://p/a_80_120.jpg", first.iconUri);
		assertEquals(3.5f, first.rating, 0);
		// Each grade name is followed by a space, trailing space included.
		assertEquals("初一 初二 ", first.desc);
		Chapter paid = first.chapters.get(0), free = first.chapters.get(1);
		// sale_price is divided by 100, so 1250 becomes 12.5; with no need_order_flag set, the
		// chapter still needs an order.
		assertEquals(12.5, paid.sale_price, 0);
		assertEquals(true, paid.need_order);
		assertEquals(false, free.need_order);
		// With no "pic", tutor_pic supplies the icon; with no "score", the rating is 0.
		assertEquals("http://p/t.jpg", second.iconUri);
		assertEquals(0f, second.rating, 0);
	}
}
