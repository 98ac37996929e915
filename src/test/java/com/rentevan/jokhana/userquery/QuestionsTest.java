/*
 * Robolectric tests of the question-and-answer thread, the paid ask-an-astrologer form and the
 * appointment form. Thread tests write documents straight into the in-memory Firestore stub and
 * read the rows the activity's RecyclerView shows; form tests fill the EditTexts, submit through
 * menu item 1 and inspect the questions or appointments lists the stub API server keeps, counting
 * entries first so only this test's posts are checked. The payment step is driven by handing the
 * payment WebView's client the URLs the page would load. Firestore documents and system properties
 * outlive a single test, so thread tests use a fresh user id.
 */
package com.rentevan.jokhana.userquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.Wait;
import com.rentevan.jokhana.activities.AppointmentActivity;
import com.rentevan.jokhana.activities.AskAstrologerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /**
     * Lays the list out at 1000 by 4000 so its rows get view holders; a position without one gives
     * null and this line then throws.
     */
    private static String text(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_qa)).getText().toString();
    }

    @Test
    public void aQuestionAndItsAnswerShowInTheUsersThread() {
        // Unique per run because the Firestore stub keeps documents from earlier tests for the
        // whole process.
        String user = "user-" + System.nanoTime();
        QuestionAnswerActivity activity = Robolectric.buildActivity(QuestionAnswerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerActivity.class).putExtra("user", user)).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_answers);
        EditText question = activity.findViewById(R.id.edt_question);

        // An empty question must set an error on the field and add no row.
        activity.findViewById(R.id.iv_send).performClick();
        assertNotNull(question.getError());
        assertEquals(0, rv.getAdapter().getItemCount());

        question.setText("Will I travel this year?");
        activity.findViewById(R.id.iv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", question.getText().toString());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Will I travel this year?", text(rv, 0));

        Map<String, Object> answer = new HashMap<>();
        answer.put("userid", user);
        answer.put("qa", "Yes, in spring.");
        // One second past now so the answer falls after the question in the thread.
        answer.put("pubDate", System.currentTimeMillis() + 1000);
        answer.put("isanswer", true);
        // The stub refreshes every snapshot listener on each add, so the activity hears this
        // answer and the copy below at once.
        FirebaseFirestore.getInstance().collection("questions").add(answer);
        // The same answer under another user id must stay out of this thread, so the count grows
        // to two, not three.
        Map<String, Object> other = new HashMap<>(answer);
        other.put("userid", "someone-else");
        FirebaseFirestore.getInstance().collection("questions").add(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Yes, in spring.", text(rv, 1));
    }

    private static void fill(AskAstrologerActivity a, String email) {
        int[] ids = {R.id.edt_name, R.id.edt_dob, R.id.edt_time, R.id.edt_place, R.id.edt_phone, R.id.edt_question};
        String[] values = {"Sita", "01/02/1990", "06:30", "Pokhara", "9800000000", "When will I marry?"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
        ((EditText) a.findViewById(R.id.edt_email)).setText(email);
    }

    @Test
    public void askingNeedsEveryFieldAndAPaymentBeforeAnythingIsPosted() throws Exception {
        ApiServer server = ApiServer.start();
        int posted = server.questions.size();
        AskAstrologerActivity activity = Robolectric.buildActivity(AskAstrologerActivity.class).setup().get();
        // Menu item 1 submits; with every field empty each must carry an error and no payment
        // dialog may open.
        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.edt_name, R.id.edt_dob, R.id.edt_time, R.id.edt_place, R.id.edt_phone, R.id.edt_email, R.id.edt_question}) {
            assertNotNull(((EditText) activity.findViewById(id)).getError());
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("payment"));

        fill(activity, "sita@example.com");
        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        PaymentDialogFragment payment = (PaymentDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("payment");
        WebView page = payment.getDialog().findViewById(R.id.wv);
        // The dialog's WebView must have loaded the payment page before any of its links are
        // followed.
        assertEquals("http://app-vendor.example/payment", shadowOf(page).getLastLoadedUrl());
        // Hands the client the submit URL as if the page navigated there; the sleep and looper
        // drain give any wrong post time to arrive before the count is checked.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app-vendor.example/payment/submit");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(posted, server.questions.size());

        // Only the success URL may post the question and show the thank-you snackbar; the wait
        // covers both finishing after this call.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app-vendor.example/payment/success");
        Wait.until(() -> server.questions.size() == posted + 1
                && activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("When will I marry?", server.questions.get(posted).get("question"));
        assertEquals("9800000000", server.questions.get(posted).get("phone"));
        String message = ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        assertTrue(message.startsWith("Thank you Sita"));
    }

    @Test
    public void aPaidQuestionThatTheServerFailsToTakeIsReported() throws Exception {
        ApiServer server = ApiServer.start();
        AskAstrologerActivity activity = Robolectric.buildActivity(AskAstrologerActivity.class).setup().get();
        fill(activity, "sita@example.com");
        // Opens the payment step; onComplete(true) below is then called directly in place of the
        // WebView flow.
        shadowOf(activity).clickMenuItem(1);
        // The finally block resets this so a failed wait does not leave later tests with a failing
        // server.
        server.failing = 500;
        try {
            activity.onComplete(true);
            Wait.until(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        } finally {
            server.failing = 0;
        }
        assertEquals("Sorry !! there is something error. Please try again later",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aUserWithoutAPhotoSeesTheThreadAndRecycledRowsKeepTheirPictures() {
        // An empty photo makes the auth stub report no photo URL; the property is cleared in
        // finally because it outlives this test.
        System.setProperty("firebase.photo", "");
        try {
            String user = "user-" + System.nanoTime();
            // Stores a question and, one second later, its answer before the activity opens, so
            // the thread loads from existing documents.
            for (boolean isAnswer : new boolean[]{false, true}) {
                Map<String, Object> row = new HashMap<>();
                row.put("userid", user);
                row.put("qa", isAnswer ? "Yes." : "Will it rain?");
                row.put("pubDate", System.currentTimeMillis() + (isAnswer ? 1000 : 0));
                row.put("isanswer", isAnswer);
                FirebaseFirestore.getInstance().collection("questions").add(row);
            }
            QuestionAnswerActivity activity = Robolectric.buildActivity(QuestionAnswerActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerActivity.class).putExtra("user", user)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rv = activity.findViewById(R.id.rv_answers);
            assertEquals("Will it rain?", text(rv, 0));
            // Rebinds each holder to the other row, as recycling would: the question's holder must
            // then show iv_image_guru for the answer, and the answer's holder iv_image for the
            // question even though the user has no photo.
            RecyclerView.ViewHolder question = rv.findViewHolderForAdapterPosition(0), answer = rv.findViewHolderForAdapterPosition(1);
            ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(question, 1);
            ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(answer, 0);
            assertEquals(View.VISIBLE, question.itemView.findViewById(R.id.iv_image_guru).getVisibility());
            assertEquals(View.VISIBLE, answer.itemView.findViewById(R.id.iv_image).getVisibility());
        } finally {
            System.clearProperty("firebase.photo");
        }
    }

    @Test
    public void anAppointmentIsPostedOnlyWithAValidEmail() throws Exception {
        ApiServer server = ApiServer.start();
        int posted = server.appointments.size();
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_name)).setText("Ram");
        ((EditText) activity.findViewById(R.id.edt_date)).setText("05/01/2027");
        ((EditText) activity.findViewById(R.id.edt_place)).setText("Lalitpur");
        ((EditText) activity.findViewById(R.id.edt_email)).setText("ram@");
        // Submits with "ram@", which must be rejected with an error on the email field.
        shadowOf(activity).clickMenuItem(1);
        assertNotNull(((EditText) activity.findViewById(R.id.edt_email)).getError());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(posted, server.appointments.size());

        ((EditText) activity.findViewById(R.id.edt_email)).setText("ram@example.com");
        shadowOf(activity).clickMenuItem(1);
        // The toast marks the end of the booking; the server must then hold one new appointment
        // with the place stored as "address".
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(posted + 1, server.appointments.size());
        assertEquals("Lalitpur", server.appointments.get(posted).get("address"));
        assertEquals("Thank you Ram, your appointment on 05/01/2027 is booked.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
