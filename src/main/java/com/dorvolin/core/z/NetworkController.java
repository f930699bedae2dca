/*
 * Sends the app's HTTP requests through Volley and reports every result over EventBus instead of
 * returning it. Each public fetch or submit method builds a URL from an ApiConfig base, and for
 * levels and level questions also from the static SelectionState ids. It then attaches a listener
 * that parses the JSON reply into model objects, queues the request through addToQueue with a
 * per-call timeout, and registers it with RequestTracker under the method's name. Parsed results
 * are posted as lists, events or plain strings, and failures are posted as ErrorModel objects,
 * mostly through handleError, which maps Volley error classes to string resources. The two daily
 * methods show a system notification instead of posting their questions. Replies are posted with
 * post, not postSticky, so a subscriber must already be registered when the reply arrives to see
 * it.
 */
package com.dorvolin.core.z;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorvolin.core.R;
import com.dorvolin.core.AppContext;
import com.dorvolin.core.events.LevelsEvent;
import com.dorvolin.core.activity.QuestionOfDay;
import com.dorvolin.core.activity.TestOfDayActivity;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.dorvolin.core.util.SelectionState;
import com.dorvolin.core.utils.ToastUtils;
import com.dorvolin.core.models.Blog;
import com.dorvolin.core.models.Category;
import com.dorvolin.core.models.CategoryData;
import com.dorvolin.core.models.Chapter;
import com.dorvolin.core.models.ContentsChap;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.models.Level;
import com.dorvolin.core.models.Question;
import com.dorvolin.core.w.BlogListEvent;
import com.dorvolin.core.events.JobListEvent;
import com.dorvolin.core.y.RequestTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the constructor can hand this object to its own named thread; the
 * requests themselves are not sent from that thread but go to the Volley queue in addToQueue.
 */
public class NetworkController implements Runnable {

    private static final String TAG = NetworkController.class.getCanonicalName();
    /**
     * Holds the thread started in the constructor; no request method reads it.
     */
    private Thread thread = null;

    /**
     * Shared object handed out by getInstance; it stays null until the first getInstance call.
     */
    public static NetworkController instance;

    /**
     * Starts a thread named NetWorkController that executes run. Every call of this constructor
     * starts another such thread. If starting fails, the exception is only logged and the object
     * is still returned, and its request methods work without the thread.
     */
    public NetworkController(){
        try {
            thread = new Thread(this);
            thread.setName("NetWorkController");
            thread.start();
        }
        catch (Exception e){
            AnalyticsLogger.log("NetworkController",e.getMessage());
        }
    }

    /**
     * Creates the instance on the first call, while the field is still null, and returns that same
     * object on later calls.
     */
    public static NetworkController getInstance(){
        if(instance==null){
            instance = new NetworkController();
        }
        return instance;
    }

    @Override
    public void run() {
        try {
            // Runs on the thread the constructor started, so this lowers that thread's priority to
            // Android's background level, not the caller's priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Exception e) {
            Log.e(TAG, "Error NetWorkController run  and error messassge " + e.getMessage());
        }
    }

    /**
     * Fetches every category for an app and super category and posts them as a List<CategoryData>
     * grouped by heading. A reply that fails to parse and a Volley error both end in an ErrorModel
     * post, so a subscriber should expect either the grouped list or an ErrorModel for each
     * request.
     */
    public void getCategories(final String appId, final String superCategoryId) {
        String url = ApiConfig.baseUrl + "api.php?getallcatgories=&appId=" + appId + "&super_category_id=" + superCategoryId;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The reply must be an object holding a "Quiz" array. A missing key makes
                    // getJSONArray throw, and the catch below turns that into an ErrorModel.
                    JSONArray jsonArray = object.getJSONArray("Quiz");
                    List<Category> categories = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject categoryObj = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        // getString throws on any missing field, so a single incomplete category
                        // rejects the whole reply instead of being skipped. Every field is kept as
                        // a string, including flags such as has_sub_cat and is_grid.
                        category.setId(categoryObj.getString("id"));
                        category.setCategoryId(categoryObj.getString("cat_id"));
                        category.setName(categoryObj.getString("name"));
                        category.setBgColorCode(categoryObj.getString("bg_color"));
                        category.setIcon(categoryObj.getString("icon"));
                        category.setHasSubCategory(categoryObj.getString("has_sub_cat"));
                        category.setSuperCategoryId(categoryObj.getString("super_category_id"));
                        category.setTextColorCode(categoryObj.getString("text_color"));
                        category.setHeadingName(categoryObj.getString("heading_name"));
                        category.setIsGrid(categoryObj.getString("is_grid"));
                        category.setHasQuestionTypes(categoryObj.getString("has_question_types"));
                        category.setQuestionTypes(categoryObj.getString("question_types"));
                        categories.add(category);
                    }

                    //split categories into blocks by headingName
                    final List<CategoryData> categoryDataList = new ArrayList<>();
                    // heading records the header names already seen, in the same order as
                    // categoryDataList, so contains tells whether this category's group already
                    // exists. Groups follow the order in which each heading first appears: for
                    // headings A, B, A the result is group A with the first and third categories,
                    // then group B with the second.
                    List<String> heading = new ArrayList<>();
                    for (Category c : categories) {
                        if (!heading.contains(c.getHeadingName())) {
                            heading.add(c.getHeadingName());
                            CategoryData categoryData = new CategoryData();
                            categoryData.setHeader(c.getHeadingName());
                            categoryData.getCategoryList().add(c);

                            categoryDataList.add(categoryData);
                        } else {
                            // Headers in categoryDataList are unique, so this scan adds the
                            // category to exactly one group.
                            for (int i = 0; i < categoryDataList.size(); i++) {
                                if (categoryDataList.get(i).getHeader().equals(c.getHeadingName())) {
                                    categoryDataList.get(i).getCategoryList().add(c);
                                }
                            }
                        }
                    }

                    // EventBus matches this post by its runtime list class, and Java erases the
                    // element type. A subscriber registered for List therefore also receives the
                    // question and chapter lists posted by the other methods here, and must tell
                    // them apart by their contents.
                    EventBus.getDefault().post(categoryDataList);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    if (e.getMessage().contains(""))
                        EventBus.getDefault().post(new ErrorModel("0", "We are updating. Please check back soon!"));
                    else {
                        EventBus.getDefault().post(new ErrorModel("0", ("Please check your internet connection.\\nPull to refresh data.")));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The context is fetched before the try so that the fallback network_error text
                // can still be resolved if handleError throws.
                Context context = AppContext.getContext();
                // Records the failure under the same label that the track call below registers the
                // request with.
                RequestTracker.tracker.logFailure("getCategories");
                try {
                    // handleError posts the user-facing ErrorModel. The catch runs only if
                    // handleError itself throws, and then it posts the generic network_error text
                    // instead.
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.network_error)));
                }
            }
        });


        // 60000 ms for the first attempt and 120000 ms for the single retry, under the policy
        // addToQueue applies.
        addToQueue(request, 60000);
        RequestTracker.tracker.track(request, "getCategories");
    }

    public void getLevels(String appId) {
        // SelectionState.categoryId is read here, when the URL is built, so it must be set before
        // getLevels is called. Changing it afterwards does not affect a request already queued.
        String url = ApiConfig.baseUrl + "api.php?appId=" + appId + "&cat=" + SelectionState.categoryId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The levels reach subscribers wrapped in this event, so they are matched by
                    // LevelsEvent and never confused with the bare lists other methods post.
                    LevelsEvent levelsEvent = new LevelsEvent();

                    JSONArray jsonArray = object.getJSONArray("Quiz");
                    ArrayList<Level> levels = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject levelObj = jsonArray.getJSONObject(i);
                        Level level = new Level();
                        // Each level keeps its id, name and required points as the strings sent. A
                        // missing key rejects the whole reply through the catch below.
                        level.setLevelId(levelObj.getString("lid"));
                        level.setLevelName(levelObj.getString("level_name"));
                        level.setLevelRequirePoint(levelObj.getString("required_points"));
                        levels.add(level);
                    }
                    levelsEvent.setLevels(levels);
                    EventBus.getDefault().post(levelsEvent);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    if (e.getMessage().contains(""))
                        EventBus.getDefault().post(new ErrorModel("0", "We are updating. Please check back soon!"));
                    else {
                        EventBus.getDefault().post(new ErrorModel("0", ("Please check your internet connection.\\nPull to refresh data.")));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Context context = AppContext.getContext();
                RequestTracker.tracker.logFailure("getLevels");
                try {
                    // Same error path as getCategories: handleError's message, or network_error if
                    // handleError throws.
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.network_error)));
                }
            }
        });

        addToQueue(request, 60000);
        RequestTracker.tracker.track(request, "getLevels");
    }

    public void getLevelQuestions(final String appId) {
        // Both SelectionState.categoryId and SelectionState.levelId are read at call time. The app
        // id goes in a parameter named app here, while getLevels sends it as appId.
        String url = ApiConfig.baseUrl + "api.php?app=" + appId + "&cat=" + SelectionState.categoryId + "&level_id=" + SelectionState.levelId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    JSONArray jsonArray = object.getJSONArray("Quiz");
                    List<Question> questions = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject levelObj = jsonArray.getJSONObject(i);
                        Question question = new Question();
                        // Every field goes through getString, so the server must send all ten keys
                        // for each question, even empty ones. A single missing image_url or
                        // explanation fails the whole list.
                        question.setId(levelObj.getString("id"));
                        question.setLevelId(levelObj.getString("level_id"));
                        question.setQuestion(levelObj.getString("question"));
                        question.setOptionA(levelObj.getString("option_1"));
                        question.setOptionB(levelObj.getString("option_2"));
                        question.setOptionC(levelObj.getString("option_3"));
                        question.setOptionD(levelObj.getString("option_4"));
                        question.setAnswer(levelObj.getString("ans"));
                        question.setExplanation(levelObj.getString("explanation"));
                        question.setImage(levelObj.getString("image_url"));
                        questions.add(question);
                    }
                    EventBus.getDefault().post(questions);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    // Unlike getCategories, this posts the exception's own message; for a missing
                    // key, org.json's message names that key.
                    EventBus.getDefault().post(new ErrorModel("0", e.getMessage()));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Context context = AppContext.getContext();
                RequestTracker.tracker.logFailure("getLevelQuestions");
                try {
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.network_error)));
                }
            }
        });

        addToQueue(request, 60000);
        RequestTracker.tracker.track(request, "getLevelQuestions");
    }

    /**
     * Fetches limit random questions from catId. Instead of posting them, it shows a notification
     * whose tap opens QuestionOfDay with the first question. Parsing or notification failures are
     * only logged, so the success listener never posts to EventBus; Volley errors still go through
     * handleError.
     */
    public void getDailyQuestions(final int catId, final int limit, final String appId) {
        String url = ApiConfig.baseUrl + "random.php?app=" + appId + "&limit=" + limit + "&catId=" + catId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // random.php replies with a "random" array, not the "Quiz" array that the
                    // api.php calls read.
                    JSONArray jsonArray = object.getJSONArray("random");
                    List<Question> questions = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject levelObj = jsonArray.getJSONObject(i);
                        Question question = new Question();
                        question.setId(levelObj.getString("id"));
                        question.setLevelId(levelObj.getString("level_id"));
                        question.setQuestion(levelObj.getString("question"));
                        question.setOptionA(levelObj.getString("option_1"));
                        question.setOptionB(levelObj.getString("option_2"));
                        question.setOptionC(levelObj.getString("option_3"));
                        question.setOptionD(levelObj.getString("option_4"));
                        question.setAnswer(levelObj.getString("ans"));
                        question.setExplanation(levelObj.getString("explanation"));
                        question.setImage(levelObj.getString("image_url"));
                        questions.add(question);
                    }

                    // Update Notification Bar
                    Context context = AppContext.getContext();
                    // An empty "random" array makes get(0) throw here. The catch at the end only
                    // logs it, so no notification is shown and no event is posted.
                    Question question = questions.get(0);
                    // This channel id must stay equal to notificationChannelId below, so that on
                    // Android O and later the notification is placed in the channel this method
                    // creates.
                    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, "daily_question_channel_01");
                    notifyBuilder.setContentTitle(context.getString(R.string.notification_title));
                    // The notification shows the text of the first question only, matching the
                    // question the tap will open.
                    notifyBuilder.setContentText(question.getQuestion());
                    notifyBuilder.setAutoCancel(true);
                    notifyBuilder.setColor(ContextCompat.getColor(context, R.color.notification_color));
                    notifyBuilder.setSmallIcon(R.drawable.ic_notification);
                    notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_icon));

                    // A fixed id, so each new daily question replaces the previous notification
                    // instead of adding another. It differs from getDailyTest's id, so the two
                    // notifications can be shown side by side.
                    int notificationId = 999991;
                    String notificationChannelId = "daily_question_channel_01";
                    // The importance is used only where the channel is built, on Android O and
                    // later. Those versions are all later than N, so the channel is always created
                    // with IMPORTANCE_HIGH.
                    int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_NONE;
                    NotificationChannel notificationChannel = null;
                    // NotificationChannel exists only from Android O, so it is built and
                    // registered only there. Below O, NotificationCompat ignores the channel id
                    // given to the builder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelId, importance);
                    }

                    // Only the first question is handed to the activity.
                    Intent intent = new Intent(context, QuestionOfDay.class);
                    intent.putExtra("question", questions.get(0));
                    // With CLEAR_TOP and SINGLE_TOP, a QuestionOfDay already in the task has the
                    // activities above it cleared and receives this intent in onNewIntent, instead
                    // of a second copy being started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Both daily methods use request code 0. This action and the target activity
                    // differ from getDailyTest's intent, which keeps their two PendingIntents
                    // separate.
                    intent.setAction("notification");

                    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching
                    // PendingIntent, so tapping an older notification still delivers the newest
                    // question.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifyBuilder.setContentIntent(pendingIntent);
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Creating a channel that already exists is allowed. The system keeps the
                        // importance set the first time and only updates the name.
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(notificationId, notifyBuilder.build());
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("getDailyQuestions");
                try {
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    // If handleError throws here, the failure is only logged. There is no
                    // network_error fallback post, unlike the content fetches.
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        });

        // 80000 ms for the first attempt and 160000 ms for the retry.
        addToQueue(request, 80000);
        RequestTracker.tracker.track(request, "getDailyQuestions");
    }

    /**
     * Sends the same random.php request as getDailyQuestions, but its notification opens
     * TestOfDayActivity with the whole fetched list. It uses its own channel, notification id and
     * intent action.
     */
    public void getDailyTest(final int catId, final int limit, final String appId) {
        AnalyticsLogger.log("getDailyTest","in");
        String url = ApiConfig.baseUrl + "random.php?app=" + appId + "&limit=" + limit + "&catId=" + catId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AnalyticsLogger.log("getDailyTest-onResponse","in");
                try {
                    JSONObject object = new JSONObject(response);

                    JSONArray jsonArray = object.getJSONArray("random");
                    // Declared as ArrayList because putParcelableArrayListExtra below requires an
                    // ArrayList of a Parcelable type.
                    ArrayList<Question> questions = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject levelObj = jsonArray.getJSONObject(i);
                        Question question = new Question();
                        question.setId(levelObj.getString("id"));
                        question.setLevelId(levelObj.getString("level_id"));
                        question.setQuestion(levelObj.getString("question"));
                        question.setOptionA(levelObj.getString("option_1"));
                        question.setOptionB(levelObj.getString("option_2"));
                        question.setOptionC(levelObj.getString("option_3"));
                        question.setOptionD(levelObj.getString("option_4"));
                        question.setAnswer(levelObj.getString("ans"));
                        question.setExplanation(levelObj.getString("explanation"));
                        question.setImage(levelObj.getString("image_url"));
                        questions.add(question);
                    }

                    // Update Notification Bar
                    Context context = AppContext.getContext();
                    // An empty "random" array throws here as well, and the catch only logs it.
                    Question question = questions.get(0);
                    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, "daily_test_channel_01");
                    // The title is a literal here, while getDailyQuestions reads its title from a
                    // string resource.
                    notifyBuilder.setContentTitle("New Test of the day");
                    notifyBuilder.setContentText(question.getQuestion());
                    notifyBuilder.setAutoCancel(true);
                    notifyBuilder.setColor(ContextCompat.getColor(context, R.color.notification_color));
                    notifyBuilder.setSmallIcon(R.drawable.ic_notification);
                    notifyBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_icon));

                    // Fixed and distinct from getDailyQuestions' id, so a new test replaces only
                    // the previous test notification.
                    int notificationId = 999990;
                    String notificationChannelId = "daily_test_channel_01";
                    int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_NONE;
                    NotificationChannel notificationChannel = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelId, importance);
                    }

                    Intent intent = new Intent(context, TestOfDayActivity.class);
                    // Every fetched question goes into the intent, so the activity gets as many
                    // items as the server returned for limit.
                    intent.putParcelableArrayListExtra("questions", questions);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setAction("notificationtest");

                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifyBuilder.setContentIntent(pendingIntent);
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(notificationId, notifyBuilder.build());
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("getDailyTest");
                try {
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        });

        // Same 80000 ms timeout as getDailyQuestions, so 160000 ms on the retry.
        addToQueue(request, 80000);
        RequestTracker.tracker.track(request, "getDailyTest");
    }

    /**
     * Fetches one page of up to 50 WordPress posts in category ToastUtils.blogCategoryId, with
     * embedded media, and sends pageno as the page parameter. It posts a BlogListEvent and then
     * the total page count as a String, so a pager can tell whether more pages remain.
     */
    public void getCurrentAffairs(final int pageno) {
        String url = ApiConfig.blogUrl + "blog/wp-json/wp/v2/posts/?_embed&categories=" + ToastUtils.blogCategoryId + "&per_page=50&page=" + pageno;
        // The listener's JSONObject holds a "data" array with the posts and a "headers" object,
        // both read below.
        JsonHeaderRequest request = new JsonHeaderRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String totalPages;
                    JSONArray jsonArray = response.getJSONArray("data");
                    JSONObject header = response.getJSONObject("headers");
                    // X-WP-TotalPages and X-WP-Total are WordPress paging headers. getString
                    // throws if either is missing, and that drops the whole page through the catch
                    // below.
                    totalPages = header.getString("X-WP-TotalPages");
                    String total = header.getString("X-WP-Total");
                    AnalyticsLogger.log("current-totalPosts", total);

                    List<Blog> blogList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The opt getters return null or empty text instead of throwing, so a post
                        // without link or date still produces a Blog with empty strings in those
                        // fields.
                        JSONObject obj = jsonArray.optJSONObject(i);
                        JSONObject title = obj.optJSONObject("title");
                        String postTitle = title.optString("rendered");
                        JSONObject excerpt = obj.optJSONObject("excerpt");
                        String postExcerpt = excerpt.optString("rendered");
                        String link = obj.optString("link");
                        String date = obj.optString("date");

                        String imgUrl = "https://quizapp.example/jobs/wp-content/uploads/2019/03/logo-medium.png";
                        // a post without usable media keeps the default logo
                        try {
                            // The first featured media item is used. Its thumbnail size is
                            // preferred, and the item's own source_url is the fallback when sizes
                            // has no thumbnail entry.
                            if (obj.optJSONObject("_embedded").has("wp:featuredmedia")) {
                                JSONArray featuredmedia = obj.optJSONObject("_embedded").optJSONArray("wp:featuredmedia");
                                JSONObject media = featuredmedia.optJSONObject(0);

                                JSONObject details = media.optJSONObject("media_details");
                                JSONObject sizes = details.optJSONObject("sizes");
                                if (sizes.has("thumbnail")) {
                                    JSONObject thumbnail = sizes.optJSONObject("thumbnail");
                                    imgUrl = thumbnail.optString("source_url");
                                    AnalyticsLogger.log("thumbnail", imgUrl);
                                } else {
                                    imgUrl = media.optString("source_url");
                                    AnalyticsLogger.log("mediaDetail", imgUrl);
                                }
                            }
                        } catch (Exception e) {
                            // Logs the position of the post whose media could not be read. That
                            // post is still added below with the default image.
                            AnalyticsLogger.log("crash", "index:  " + i);
                            e.printStackTrace();
                        }

                        // The title and excerpt are WordPress "rendered" values, which are HTML,
                        // and they are passed to Blog in the order title, excerpt, image, date,
                        // link.
                        blogList.add(new Blog(postTitle, postExcerpt, imgUrl, date, link));
                    }

                    BlogListEvent blogListEvent = new BlogListEvent();
                    blogListEvent.setItems(blogList);
                    EventBus.getDefault().post(blogListEvent);
                    // Posted after the list as a plain String. That is the same type as the
                    // success messages of the submit methods, so a String subscriber receives both
                    // kinds.
                    EventBus.getDefault().post(totalPages);
                } catch (JSONException e) {
                    // A JSONException from data, headers or the two header fields drops the whole
                    // page and posts its message as an ErrorModel.
                    AnalyticsLogger.log("getCurrentAffairs",Log.getStackTraceString(e));
                    EventBus.getDefault().post(new ErrorModel("0", e.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("getCurrentAffairs");


                try {
                    // If handleError throws, this posts the exception's own message rather than
                    // the network_error resource the api.php fetches fall back to.
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", e.getMessage()));
                }


            }
        });


        addToQueue(request, 80000);
        RequestTracker.tracker.track(request, "getCurrentAffairs");
    }

    /**
     * Pages the jobs site the same way getCurrentAffairs pages the blog, but without a category
     * filter. It posts a JobListEvent and then the total page count as a String.
     */
    public void getJobs(final int pageno) {
        String url = ApiConfig.blogUrl + "jobs/wp-json/wp/v2/posts/?_embed&per_page=50&page=" + pageno;
        JsonHeaderRequest request = new JsonHeaderRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String totalPages;
                    JSONArray jsonArray = response.getJSONArray("data");
                    JSONObject header = response.getJSONObject("headers");
                    totalPages = header.getString("X-WP-TotalPages");
                    String total = header.getString("X-WP-Total");
                    AnalyticsLogger.log("totalPosts", total);

                    List<Blog> blogList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        JSONObject title = obj.optJSONObject("title");
                        String postTitle = title.optString("rendered");
                        JSONObject excerpt = obj.optJSONObject("excerpt");
                        String postExcerpt = excerpt.optString("rendered");
                        String link = obj.optString("link");
                        String date = obj.optString("date");

                        String imgUrl = "https://quizapp.example/jobs/wp-content/uploads/2019/03/logo-medium.png";
                        // Any failure while reading embedded media is caught here and leaves the
                        // default image. For example, a post with no "_embedded" object makes
                        // optJSONObject return null, and calling has on it throws.
                        try {
                            if (obj.optJSONObject("_embedded").has("wp:featuredmedia")) {
                                JSONArray featuredmedia = obj.optJSONObject("_embedded").optJSONArray("wp:featuredmedia");
                                JSONObject media = featuredmedia.optJSONObject(0);

                                JSONObject details = media.optJSONObject("media_details");
                                JSONObject sizes = details.optJSONObject("sizes");
                                if (sizes.has("thumbnail")) {
                                    JSONObject thumbnail = sizes.optJSONObject("thumbnail");
                                    imgUrl = thumbnail.optString("source_url");
                                } else {
                                    imgUrl = media.optString("source_url");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        blogList.add(new Blog(postTitle, postExcerpt, imgUrl, date, link));
                    }

                    JobListEvent jobListEvent = new JobListEvent();
                    jobListEvent.setBlogList(blogList);
                    EventBus.getDefault().post(jobListEvent);
                    // As in getCurrentAffairs, the page count follows the list event as a plain
                    // String.
                    EventBus.getDefault().post(totalPages);
                } catch (JSONException e) {
                    AnalyticsLogger.log("getJobs",Log.getStackTraceString(e));
                    EventBus.getDefault().post(new ErrorModel("0", e.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("getJobs");


                try {
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", e.getMessage()));
                }


            }
        });


        addToQueue(request, 80000);
        RequestTracker.tracker.track(request, "getJobs");
    }

    /**
     * Fetches a window of videos given by offset and limit. It posts the raw "Quiz" JSONArray
     * without mapping it to models, so the subscriber parses each entry itself.
     */
    public void getVideos(final int offset, final int limit) {
        String url = ApiConfig.baseUrl + "api.php?appId=3&type=video&offset=" + offset + "&limit=" + limit;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("Quiz");

                    // Subscribers receive this by the JSONArray type, which no other method in
                    // this class posts.
                    EventBus.getDefault().post(jsonArray);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", e.getMessage()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Context context = AppContext.getContext();
                RequestTracker.tracker.logFailure("getVideos");
                try {
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.network_error)));
                }
            }
        });

        addToQueue(request, 80000);
        RequestTracker.tracker.track(request, "getVideos");
    }

    public void getNotes(final String appId, final String contentId) {
        // Uses the dataUrl base rather than baseUrl, and sends contentId as the lang parameter.
        String url = ApiConfig.dataUrl + "get_data.php?appid=" + appId + "&lang=" + contentId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("chapters");

                    List<Chapter> chapters = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Chapter chapter = new Chapter();
                        // Chapter keys are capitalised as ChapterID and ChapterName, unlike the
                        // snake_case keys of the api.php replies.
                        chapter.setChapterId(obj.getString("ChapterID"));
                        chapter.setChapterName(obj.getString("ChapterName"));

                        JSONArray contents = obj.getJSONArray("Contents");
                        // Only the first entry of Contents is kept, so each Chapter gets a
                        // one-element content list. An empty Contents array makes getJSONObject(0)
                        // throw, and the whole reply then becomes an ErrorModel.
                        JSONObject cObj = contents.getJSONObject(0);
                        ContentsChap c = new ContentsChap();
                        c.setContentID(cObj.getString("ContentID"));
                        c.setContentText(cObj.getString("ContentText"));
                        c.setContentImage(cObj.getString("ContentImage"));

                        List<ContentsChap> cList = new ArrayList<ContentsChap>();
                        cList.add(c);
                        chapter.setContents(cList);


                        chapters.add(chapter);
                    }

                    EventBus.getDefault().post(chapters);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", e.getMessage()));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Context context = AppContext.getContext();
                RequestTracker.tracker.logFailure("getNotes");
                try {
                    NetworkController.this.handleError(error);
                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                    EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.network_error)));
                }
            }
        });

        // 90000 ms, the longest timeout in this class, so the retry waits 180000 ms.
        addToQueue(request, 90000);
        RequestTracker.tracker.track(request, "getNotes");
    }

    /**
     * POSTs a feedback message as form fields. It posts a success String when the reply's status
     * is 1 and an ErrorModel with the server's message otherwise. A reply that is not JSON or has
     * no status is only logged, so the caller gets no event for it.
     */
    public void submitFeedback(final String userId, final String email, final String appId, final String feedbackMsg) {
        // A local, effectively final variable so the anonymous subclass can return it from
        // getPriority. Volley takes IMMEDIATE requests from its queue ahead of waiting requests of
        // lower priority.
        Request.Priority priority = Request.Priority.IMMEDIATE;
        String url = ApiConfig.baseUrl + "api/submitFeedback.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);


                    // getInt throws when status is missing or not numeric. The catch only logs
                    // that, and nothing is posted.
                    int status = object.getInt("status");
                    if (status == 1)
                        EventBus.getDefault().post("Feedback submitted Successfully!");
                    else
                        EventBus.getDefault().post(new ErrorModel("0", object.getString("message")));

                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("submitFeedback");
                // The POST methods skip handleError and post Volley's raw message, which can be
                // null for errors that carry no message.
                EventBus.getDefault().post(new ErrorModel("0", error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it encodes the POST body as form fields, so the
                // captured arguments are sent under these exact keys.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("email", email);
                params.put("app_id", appId);
                params.put("feedback_message", feedbackMsg);
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                return priority;
            }

        };
        addToQueue(request, 60000);
        RequestTracker.tracker.track(request, "submitFeedback");
    }

    /**
     * Uses the same POST pattern as submitFeedback to report one question with a report type and
     * free text. Both outcomes and the silent parse failure behave the same way.
     */
    public void reportQuestion(final String userId, final String email, final String questionId, final String reportType, final String feedback) {
        Request.Priority priority = Request.Priority.IMMEDIATE;
        String url = ApiConfig.baseUrl + "api/reportQuestion.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);


                    // Only status 1 counts as success. Any other value forwards the server's
                    // "message", and getString throws if that key is missing, which leaves the
                    // caller with no event.
                    int status = object.getInt("status");
                    if (status == 1)
                        EventBus.getDefault().post("Question Reported Successfully!");
                    else
                        EventBus.getDefault().post(new ErrorModel("0", object.getString("message")));

                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("reportQuestion");
                EventBus.getDefault().post(new ErrorModel("0", error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("email", email);
                params.put("question_id", questionId);
                params.put("report_type", reportType);
                params.put("feedback", feedback);
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                return priority;
            }

        };
        addToQueue(request, 60000);
        RequestTracker.tracker.track(request, "reportQuestion");
    }

    /**
     * Sends a user-written explanation and its source for one question, using the same status
     * handling as the other POST methods.
     */
    public void addExplanation(final String userId, final String email, final String questionId, final String explanation, final String source) {
        Request.Priority priority = Request.Priority.IMMEDIATE;
        String url = ApiConfig.baseUrl + "api/addExplanation.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);

                    int status = object.getInt("status");
                    if (status == 1)
                        EventBus.getDefault().post("Explanation Submitted Successfully!");
                    else
                        EventBus.getDefault().post(new ErrorModel("0", object.getString("message")));

                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("addExplanation");
                EventBus.getDefault().post(new ErrorModel("0", error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("email", email);
                params.put("question_id", questionId);
                params.put("explanation", explanation);
                params.put("source", source);
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                return priority;
            }
        };
        addToQueue(request, 60000);
        RequestTracker.tracker.track(request, "addExplanation");
    }

    /**
     * Sends addQuestionData to the server as a single question_data field. Its format is whatever
     * the caller builds, since nothing here parses or checks it.
     */
    public void addNewQuestions(final String userId, final String email, final String catId, final String addQuestionData) {
        Request.Priority priority = Request.Priority.IMMEDIATE;
        String url = ApiConfig.baseUrl + "api/addNewQuestions.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);

                    int status = object.getInt("status");
                    if (status == 1)
                        EventBus.getDefault().post("Questions added Successfully!");
                    else
                        EventBus.getDefault().post(new ErrorModel("0", object.getString("message")));

                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("addNewQuestions");
                EventBus.getDefault().post(new ErrorModel("0", error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("email", email);
                params.put("cat_id", catId);
                params.put("question_data", addQuestionData);
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                return priority;
            }
        };
        addToQueue(request, 60000);
        RequestTracker.tracker.track(request, "addNewQuestions");
    }

    /**
     * The correct answer is the fifth argument, ahead of the four options, and it goes out as
     * "answer". The options are sent as option_1 to option_4 in the order given.
     */
    public void addSingleQuestion(final String userId, final String email, final String addCatId, final String addQuestion, final String addCorrectAns, final String addOpt1, final String addOpt2, final String addOpt3, final String addOpt4, final String addExplanation) {
        Request.Priority priority = Request.Priority.IMMEDIATE;
        String url = ApiConfig.baseUrl + "api/addNewQuestion.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);


                    int status = object.getInt("status");
                    if (status == 1)
                        EventBus.getDefault().post("Question added Successfully!");
                    else
                        EventBus.getDefault().post(new ErrorModel("0", object.getString("message")));

                } catch (Exception e) {
                    AnalyticsLogger.log("NetworkController",e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestTracker.tracker.logFailure("addSingleQuestion");
                EventBus.getDefault().post(new ErrorModel("0", error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("email", email);
                params.put("cat_id", addCatId);
                params.put("question", addQuestion);
                params.put("option_1", addOpt1);
                params.put("option_2", addOpt2);
                params.put("option_3", addOpt3);
                params.put("option_4", addOpt4);
                params.put("answer", addCorrectAns);
                params.put("explanation", addExplanation);
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                return priority;
            }

        };
        addToQueue(request, 60000);
        RequestTracker.tracker.track(request, "addSingleQuestion");
    }

    /**
     * Turns a Volley error into one ErrorModel post with code "0" and a localized message. The
     * order of the checks decides which text a subclass gets: a TimeoutError passes every earlier
     * test and gets timeout_error, while an unlisted error type reaches the last branch and posts
     * its own message, which may be null.
     */
    public void handleError(VolleyError error) {
        Context context = AppContext.getContext();
        // NoConnectionError is a kind of NetworkError and gets its own text below.
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.network_error)));
        } else if (error instanceof ServerError) {
            EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.server_error)));
        } else if (error instanceof AuthFailureError) {
            EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.auth_error)));
        } else if (error instanceof ParseError) {
            EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.parse_error)));
        } else if (error instanceof NoConnectionError) {
            EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.no_connection_error)));
        } else if (error instanceof TimeoutError) {
            EventBus.getDefault().post(new ErrorModel("0", context.getString(R.string.timeout_error)));
        } else {
            EventBus.getDefault().post(new ErrorModel("0", error.getMessage()));
        }
    }

    /**
     * Applies a DefaultRetryPolicy with one retry and a backoff multiplier of 1, which doubles the
     * timeout for the retry. For example, 60000 gives a first attempt of 60000 ms and a retry of
     * 120000 ms. The request is then sent on the app's Volley queue.
     */
    public void addToQueue(final Request request, final int timeoutMS) {
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue belongs to AppContext, so every request from this class shares it.
        AppContext.getRequestQueue().add(request);
    }

}
