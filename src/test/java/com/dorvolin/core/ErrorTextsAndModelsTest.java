/*
 * Three independent checks. ErrorMessages.Companion.messageFor turns each kind of network
 * exception into user-facing text. A User parsed by Moshi is stored through one AppManager and
 * read back through a fresh one. Four Parcelable models survive writeToParcel and createFromParcel
 * with every field intact. The Parcelable check fills and compares fields by reflection, so a
 * field that a model's parcel code neither writes nor reads fails the round trip without any
 * change to this test.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorvolin.core.data.responses.ErrorMessages;
import com.dorvolin.core.data.responses.User;
import com.dorvolin.core.db.models.ScoreStats;
import com.dorvolin.core.manager.AppManager;
import com.dorvolin.core.models.Category;
import com.dorvolin.core.models.ContentsChap;
import com.dorvolin.core.models.Question;
import com.dorvolin.core.models.TpUser;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

/** Error texts, the stored user and the Parcelable models. */
@RunWith(RobolectricTestRunner.class)
public class ErrorTextsAndModelsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachNetworkFailureGetsItsMessage() {
        String timeout = "The request timed out. Please check your internet connection";
        String server = "There was an error connecting to our servers. Please try again later.";
        // SocketException keeps its own message; read timeouts and NetworkErrorException share the
        // timeout text; an unknown host gets its own text; SSL failures, a CANCEL stream reset and
        // a bare IOException get the generic server text; any other exception passes its message
        // through.
        ErrorMessages.Companion m = ErrorMessages.Companion;
        assertEquals("Connection reset", m.messageFor(new SocketException("Connection reset")));
        assertEquals(timeout, m.messageFor(new SocketTimeoutException("read")));
        assertEquals("There is an error connecting to our server. Please check your internet connection",
                m.messageFor(new UnknownHostException("quiz.example")));
        assertEquals(timeout, m.messageFor(new NetworkErrorException("down")));
        assertEquals(server, m.messageFor(new SSLException("handshake")));
        assertEquals(server, m.messageFor(new StreamResetException(ErrorCode.CANCEL)));
        // Only the CANCEL code is replaced; other reset codes keep the exception's own "stream was
        // reset: CODE" message.
        assertEquals("stream was reset: PROTOCOL_ERROR", m.messageFor(new StreamResetException(ErrorCode.PROTOCOL_ERROR)));
        assertEquals("Odd failure", m.messageFor(new IllegalStateException("Odd failure")));
        // An IOException with no message still gets the generic server text rather than a null.
        assertEquals(server, m.messageFor(new IOException()));
    }

    @Test
    public void userIsKeptAcrossStartsAndReadByItsAdapter() throws Exception {
        JsonAdapter<User> adapter = new Moshi.Builder().build().adapter(User.class);
        User user = adapter.fromJson("{\"id\":2,\"email\":\"new@quiz.example\",\"name\":\"New Learner\","
                + "\"favourite\":{\"a\":[1]},\"role_id\":2,\"field_of_interest\":\"Banking\"}");
        // A missing username parses to null, and the snake_case role_id key fills roleId.
        assertNull(user.getUsername());
        assertEquals(Integer.valueOf(2), user.getRoleId());
        // A second, fresh AppManager reads the user back, so the assertions below show the user is
        // stored outside the instance that wrote it.
        new AppManager(context).setUser(user);

        User kept = new AppManager(context).getUser();
        assertEquals(2, kept.getId());
        assertEquals("new@quiz.example", kept.getEmail());
        assertEquals("New Learner", kept.getName());
        assertEquals("Banking", kept.getFieldOfInterest());

        assertEquals("newbie", adapter.fromJson("{\"id\":2,\"email\":\"e@x.io\",\"name\":\"N\",\"username\":\"newbie\"}").getUsername());
        // Dropping email makes parsing throw, so email is required where username is not.
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"id\":2,\"name\":\"New Learner\"}"));
    }

    @Test
    public void parcelableModelsComeBackWhole() throws Exception {
        TpUser user = fill(new TpUser());
        // fill only sets String, int, long, Boolean and Date fields, so the nested ScoreStats is
        // filled on its own and compared recursively by assertSameFields.
        user.setScoreStats(fill(new ScoreStats()));
        assertSameFields(user, roundTrip(user, TpUser.CREATOR));
        Question question = fill(new Question());
        assertSameFields(question, roundTrip(question, Question.CREATOR));
        Category category = fill(new Category());
        assertSameFields(category, roundTrip(category, Category.CREATOR));
        ContentsChap content = fill(new ContentsChap());
        assertSameFields(content, roundTrip(content, ContentsChap.CREATOR));
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The read position is rewound to the start after writing; otherwise createFromParcel
        // would begin reading where the writes ended.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    /** Gives every String, int, long, Boolean and Date field a value of its own. */
    private static <T> T fill(T value) throws IllegalAccessException {
        // n rises before each non-static field whether or not its type gets filled, so every field
        // gets a distinct number: the first gets 2, the second 3, and so on.
        int n = 1;
        for (Field f : value.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            n++;
            // For example, a String field named title that is third in declaration order becomes
            // "title4", and an int field in second place becomes 3.
            if (f.getType() == String.class) f.set(value, f.getName() + n);
            else if (f.getType() == int.class) f.setInt(value, n);
            else if (f.getType() == long.class) f.setLong(value, 1000L * n);
            else if (f.getType() == Boolean.class) f.set(value, true);
            else if (f.getType() == java.util.Date.class) f.set(value, new java.util.Date(1000L * n));
        }
        return value;
    }

    private static void assertSameFields(Object expected, Object actual) throws IllegalAccessException {
        for (Field f : expected.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            // Nested Parcelables are compared field by field so the check does not rely on their
            // equals; a null nested field falls through to assertEquals against the read value.
            if (f.get(expected) instanceof Parcelable) assertSameFields(f.get(expected), f.get(actual));
            else assertEquals(f.getName(), f.get(expected), f.get(actual));
        }
    }
}
