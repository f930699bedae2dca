package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dorvolin.core.events.JobListEvent;
import com.dorvolin.core.events.LevelsEvent;
import com.dorvolin.core.models.Blog;
import com.dorvolin.core.models.CategoryData;
import com.dorvolin.core.models.Chapter;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.models.Question;
import com.dorvolin.core.util.SelectionState;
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
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Job 27: NetworkController's parsing, grouping, paging, form posts and error mapping. */
@RunWith(RobolectricTestRunner.class)
public class NetworkControllerTest {
    private final List<Object> events = new ArrayList<>();
    private final NetworkController net = NetworkController.getInstance();
    private String base;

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
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private <T> T next(Class<T> type) {
        TestSupport.idleUntil(() -> !events.isEmpty());
        Object event = events.remove(0);
        assertTrue(String.valueOf(event), type.isInstance(event));
        return type.cast(event);
    }

    @Test
    public void categoriesAreGroupedByHeadingInFirstSeenOrder() {
        net.getCategories("3", "0");
        List<?> blocks = next(List.class);
        assertEquals(2, blocks.size());
        assertBlock((CategoryData) blocks.get(0), "Science", "Physics", "Chemistry");
        assertBlock((CategoryData) blocks.get(1), "General", "World History", "Geography");
    }

    private static void assertBlock(CategoryData block, String header, String... names) {
        assertEquals(header, block.getHeader());
        assertEquals(List.of(names), block.getCategoryList().stream().map(c -> c.getName()).collect(Collectors.toList()));
    }

    @Test
    public void levelsQuestionsVideosAndNotesAreParsed() {
        SelectionState.categoryId = "101";
        net.getLevels("3");
        assertEquals(List.of("Level 1", "Level 2"), next(LevelsEvent.class).getLevels().stream()
                .map(l -> l.getLevelName()).collect(Collectors.toList()));

        SelectionState.levelId = "1";
        net.getLevelQuestions("3");
        List<?> questions = next(List.class);
        assertEquals(3, questions.size());
        Question first = (Question) questions.get(0), second = (Question) questions.get(1);
        assertEquals("What is the unit of force?", first.getQuestion());
        assertEquals("Newton", first.getAnswer());
        assertEquals("It accelerates one kilogram by one metre per second squared.", first.getExplanation());
        assertEquals("", first.getImage());
        assertEquals("", second.getExplanation());
        assertEquals(base + "images/q1.png", second.getImage());

        net.getVideos(2, 3);
        JSONArray videos = next(JSONArray.class);
        assertEquals(3, videos.length());
        assertEquals("v3", videos.optJSONObject(0).optString("video_id"));
        assertEquals("v5", videos.optJSONObject(2).optString("video_id"));

        net.getNotes("4", "1");
        List<?> chapters = next(List.class);
        assertEquals(3, chapters.size());
        Chapter motion = (Chapter) chapters.get(0);
        assertEquals("Motion", motion.getChapterName());
        assertEquals(1, motion.getContents().size());
        assertEquals("11", motion.getContents().get(0).getContentID());
        assertEquals(base + "images/note11.png", motion.getContents().get(0).getContentImage());
    }

    @Test
    public void postsCarryTheirImageThenTheTotalPagesAndAPagePastTheLastIsAnError() {
        ToastUtils.blogCategoryId = 2;
        net.getCurrentAffairs(1);
        List<Blog> blog = next(BlogListEvent.class).getItems();
        ToastUtils.blogCategoryId = 1;
        assertEquals("1", next(String.class));
        assertEquals(3, blog.size());
        assertEquals("Exam dates announced", blog.get(0).getTitle());
        assertEquals(base + "images/blog206.png", blog.get(0).getImage());
        String logo = "https://quizapp.example/jobs/wp-content/uploads/2019/03/logo-medium.png";
        assertEquals(logo, blog.get(1).getImage());

        net.getJobs(1);
        List<Blog> jobs = next(JobListEvent.class).getBlogList();
        assertEquals("1", next(String.class));
        assertEquals(4, jobs.size());
        assertEquals(base + "images/job54-150x150.png", jobs.get(0).getImage());
        assertEquals(logo, jobs.get(1).getImage());
        assertEquals(base + "jobs/library-clerk/", jobs.get(1).getUrl());

        net.getJobs(2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), next(ErrorModel.class).getMessage());
    }

    private void assertPosted(String endpoint, String success, Map<String, String> fields) {
        assertEquals(success, next(String.class));
        List<Map<String, String>> received = StubServer.received(endpoint);
        assertEquals(fields, received.get(received.size() - 1));
    }

    private void assertMissing(String field) {
        assertEquals("Missing field: " + field, next(ErrorModel.class).getMessage());
    }

    @Test
    public void formsSendTheirFieldsAndABlankFieldGetsTheServerMessage() {
        String email = "demo@quiz.example";
        net.submitFeedback("1", email, "3", "Great app");
        assertPosted("submitFeedback", "Feedback submitted Successfully!",
                Map.of("user_id", "1", "email", email, "app_id", "3", "feedback_message", "Great app"));
        net.submitFeedback("1", email, "3", " ");
        assertMissing("feedback_message");

        net.reportQuestion("1", email, "7", "Wrong answer", "Check it");
        assertPosted("reportQuestion", "Question Reported Successfully!", Map.of("user_id", "1", "email", email,
                "question_id", "7", "report_type", "Wrong answer", "feedback", "Check it"));
        net.reportQuestion("1", email, "7", "Wrong answer", "");
        assertMissing("feedback");

        net.addExplanation("1", email, "3", "Heat makes it rise", "Textbook");
        assertPosted("addExplanation", "Explanation Submitted Successfully!", Map.of("user_id", "1", "email", email,
                "question_id", "3", "explanation", "Heat makes it rise", "source", "Textbook"));
        net.addExplanation("1", "", "3", "Heat makes it rise", "Textbook");
        assertMissing("email");

        net.addNewQuestions("1", email, "101", "Q1? a b c d");
        assertPosted("addNewQuestions", "Questions added Successfully!",
                Map.of("user_id", "1", "email", email, "cat_id", "101", "question_data", "Q1? a b c d"));
        net.addNewQuestions("1", email, "101", "");
        assertMissing("question_data");

        net.addSingleQuestion("1", email, "101", "2+2?", "4", "3", "4", "5", "6", "Sum");
        assertPosted("addNewQuestion", "Question added Successfully!", Map.of("user_id", "1", "email", email,
                "cat_id", "101", "question", "2+2?", "answer", "4", "option_1", "3", "option_2", "4",
                "option_3", "5", "option_4", "6", "explanation", "Sum"));
        net.addSingleQuestion("1", email, "101", "2+2?", "4", "3", "", "5", "6", "Sum");
        assertMissing("option_2");
    }

    @Test
    public void handleErrorMapsEachVolleyErrorType() {
        VolleyError[] errors = {new NetworkError(), new ServerError(), new AuthFailureError(), new ParseError(),
                new NoConnectionError(), new TimeoutError(), new VolleyError("Odd failure")};
        int[] texts = {R.string.network_error, R.string.server_error, R.string.auth_error, R.string.parse_error,
                R.string.network_error, R.string.timeout_error};
        for (VolleyError error : errors) {
            net.handleError(error);
        }
        for (int text : texts) {
            assertEquals(RuntimeEnvironment.getApplication().getString(text), next(ErrorModel.class).getMessage());
        }
        assertEquals("Odd failure", next(ErrorModel.class).getMessage());
    }
}
