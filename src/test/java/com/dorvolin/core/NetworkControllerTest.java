/*
 * Drives the NetworkController singleton against the test server and records, in order, everything
 * posted to a fresh default EventBus. next() waits for the earliest unread event and checks its
 * type, so each test asserts the events in the order the controller posts them. The tests cover
 * paging, image and URL resolution for posts, the server's missing-field messages for blank form
 * values, and the mapping from each VolleyError type to an ErrorModel message.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorvolin.core.events.JobListEvent;
import com.dorvolin.core.models.Blog;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.utils.ToastUtils;
import com.dorvolin.core.w.BlogListEvent;
import com.dorvolin.core.z.NetworkController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** NetworkController's paging, posts' images, form errors and error mapping. */
@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest {
    /**
     * Filled by onEvent and consumed from the front by next(), so the events are read back in the
     * order they were posted.
     */
    private final List<Object> events = new ArrayList<>();
    private final NetworkController net = NetworkController.getInstance();
    private String base;

    /**
     * Subscribing to Object receives every posted event. EventBus delivers to subscribers of an
     * event's supertypes by default.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        base = TestSupport.startServer();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null); // drops subscribers left by other tests' screens
        // Registering after the reset makes this test the only subscriber on a new default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this test instance from collecting events after its test ends.
        EventBus.getDefault().unregister(this);
    }

    private <T> T next(Class<T> type) {
        // Fails with the event's own text when the first pending event is of another type, such as
        // an ErrorModel where data was expected.
        TestSupport.idleUntil(() -> !events.isEmpty());
        Object event = events.remove(0);
        assertTrue(String.valueOf(event), type.isInstance(event));
        return type.cast(event);
    }

    @Test
    public void videosArePagedByOffsetAndLimit() {
        // With offset 2 and limit 3, the response holds three videos running from "v3" to "v5".
        net.getVideos(2, 3);
        JSONArray videos = next(JSONArray.class);
        assertEquals(3, videos.length());
        assertEquals("v3", videos.optJSONObject(0).optString("video_id"));
        assertEquals("v5", videos.optJSONObject(2).optString("video_id"));
    }

    @Test
    public void postsCarryTheirImageThenTheTotalPagesAndAPagePastTheLastIsAnError() {
        // The controller reads this static to choose the post category. It is put back to 1 once
        // the list has arrived so other tests see the usual value.
        ToastUtils.blogCategoryId = 2;
        net.getCurrentAffairs(1);
        List<Blog> blog = next(BlogListEvent.class).getItems();
        ToastUtils.blogCategoryId = 1;
        // After a list, the controller posts the total page count as a String. Here it is "1",
        // which is why jobs page 2 below is past the end.
        assertEquals("1", next(String.class));
        assertEquals(3, blog.size());
        assertEquals("Exam dates announced", blog.get(0).getTitle());
        // The first post's image is resolved against the server base. The second post has no image
        // of its own and gets the fixed logo URL.
        assertEquals(base + "images/blog206.png", blog.get(0).getImage());
        String logo = "https://quizapp.example/jobs/wp-content/uploads/2019/03/logo-medium.png";
        assertEquals(logo, blog.get(1).getImage());

        net.getJobs(1);
        List<Blog> jobs = next(JobListEvent.class).getBlogList();
        assertEquals("1", next(String.class));
        assertEquals(4, jobs.size());
        assertEquals(base + "images/job54-150x150.png", jobs.get(0).getImage());
        assertEquals(logo, jobs.get(1).getImage());
        // Job links are resolved against the server base as well.
        assertEquals(base + "jobs/library-clerk/", jobs.get(1).getUrl());

        net.getJobs(2);
        // Requesting a page beyond the last one gives an ErrorModel with the generic server_error
        // text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), next(ErrorModel.class).getMessage());
    }

    private void assertMissing(String field) {
        assertEquals("Missing field: " + field, next(ErrorModel.class).getMessage());
    }

    @Test
    public void aBlankFormFieldGetsTheServerMessage() {
        String email = "demo@quiz.example";
        // Each call leaves exactly one field blank, and the server's "Missing field" message comes
        // back unchanged. A message of only a space also counts as missing.
        net.submitFeedback("1", email, "3", " ");
        assertMissing("feedback_message");
        net.reportQuestion("1", email, "7", "Wrong answer", "");
        assertMissing("feedback");
        net.addExplanation("1", "", "3", "Heat makes it rise", "Textbook");
        assertMissing("email");
        net.addNewQuestions("1", email, "101", "");
        assertMissing("question_data");
        net.addSingleQuestion("1", email, "101", "2+2?", "4", "3", "", "5", "6", "Sum");
        assertMissing("option_2");
    }

    @Test
    public void handleErrorMapsEachVolleyErrorType() {
        // All six errors are handled before any is read. The resulting ErrorModels are then
        // checked in the same order.
        VolleyError[] errors = {new NetworkError(), new ServerError(), new AuthFailureError(), new ParseError(),
                new TimeoutError(), new VolleyError("Odd failure")};
        // Only the first five types have a string resource. A plain VolleyError keeps its own
        // message.
        int[] texts = {R.string.network_error, R.string.server_error, R.string.auth_error, R.string.parse_error,
                R.string.timeout_error};
        for (VolleyError error : errors) {
            net.handleError(error);
        }
        for (int text : texts) {
            assertEquals(RuntimeEnvironment.getApplication().getString(text), next(ErrorModel.class).getMessage());
        }
        assertEquals("Odd failure", next(ErrorModel.class).getMessage());
    }
}
