/*
 * Shows a chat-style thread of questions and answers for one user, read live from the Firestore
 * "questions" collection, and lets the signed-in user add new questions. onCreate builds a query
 * filtered by the "user" intent extra, ordered by pubDate ascending and capped at 50, and wires it
 * to QuestionAnswerAdapter. onStart and onStop start and stop the adapter's listening. Sending
 * writes a new document with isanswer false, which the live query then delivers back to the list.
 * The adapter styles each row by its isanswer flag, and the nested view holder caches each row's
 * views.
 */
package com.rentevan.jokhana.userquery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.rentevan.jokhana.FirestoreAdapter;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.activities.AboutusActivity;
import com.rentevan.jokhana.activities.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class QuestionAnswerActivity extends BaseActivity {

    Query query;
    QuestionAnswerAdapter adapter;
    EditText edt_question;
    ImageView iv_send;
    FirebaseUser firebaseUser;

    /**
     * Blocks duplicate submissions: it is set before the write and cleared in both the success and
     * the failure callback.
     */
    boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarwithDefault(toolbar);

        // Key of the user whose thread is shown; it serves both as the query filter and as the
        // userid of new questions.
        final String userIdKey = getIntent().getStringExtra("user");

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The title comes from the signed-in account rather than from userIdKey.
        setTitle(firebaseUser.getDisplayName());

        // With no user key the screen stays empty and adapter stays null, which is why onStart and
        // onStop check adapter before use.
        if (TextUtils.isEmpty(userIdKey))
            return;

        final RecyclerView recyclerView = findViewById(R.id.rv_answers);

        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // Ascending pubDate puts the oldest entry first and the newest last, so limit(50) keeps
        // the first 50 entries in that order.
        query = firebaseFirestore.collection("questions")
                .whereEqualTo("userid", userIdKey)
                .orderBy("pubDate", Query.Direction.ASCENDING)
                .limit(50);

        adapter = new QuestionAnswerAdapter(query) {
            @Override
            protected void lastModifiedTime(String time) {
                super.lastModifiedTime(time);

                // post defers the scroll until the RecyclerView has handled pending layout, so the
                // new item count is in place.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // With more than one child laid out it jumps to the last item, otherwise
                        // to position 0; for example, 12 items with several rows visible scrolls
                        // to index 11.
                        recyclerView.scrollToPosition(recyclerView.getLayoutManager().getChildCount() > 1 ? adapter.getItemCount() - 1 : 0);
                    }
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        edt_question = findViewById(R.id.edt_question);
        iv_send = findViewById(R.id.iv_send);

        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignore taps while a question is still being sent
                if (sending)
                    return;

                String question = edt_question.getText().toString();
                // Empty input only shows an error on the field and writes nothing.
                if (!TextUtils.isEmpty(question)) {
                    sending = true;
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("userid", userIdKey);
                    dataMap.put("qa", question);
                    // pubDate is epoch milliseconds from the device clock, the same field the
                    // query orders by and the rows show as relative time.
                    dataMap.put("pubDate", System.currentTimeMillis());
                    // New entries are always questions; only rows with isanswer true are drawn as
                    // answers.
                    dataMap.put("isanswer", false);
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    // Firestore generates the document ID, and the list updates through the live
                    // query rather than here.
                    db.collection("questions")
                            .add(dataMap)
                            .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                    sending = false;
                                    Log.d("QuestionAnswerrs", "DocumentSnapshot added with ID: " + documentReference.getId());
                                    // The field is cleared only on success, so a failed send keeps
                                    // the text for another try.
                                    edt_question.setText("");
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    sending = false;
                                    Log.w("QuestionAnswerrs", "Error adding document", e);
                                }
                            });
                } else {
                    edt_question.setError("Please provide the valid question");
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (adapter != null) {
            adapter.startListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (adapter != null) {
            adapter.stopListening();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_info) {

            startActivity(new Intent(getApplicationContext(), AboutusActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each snapshot from the query to a row; FirestoreAdapter supplies getSnapshot.
     */
    class QuestionAnswerAdapter extends FirestoreAdapter<QuestionAnswersViewHolder> {
        public QuestionAnswerAdapter(Query query) {
            super(query);
        }

        @Override
        public QuestionAnswersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.row_question_answers, parent, false);
            return new QuestionAnswersViewHolder(view);
        }

        @Override
        public void onBindViewHolder(QuestionAnswersViewHolder holder, int position) {

            DocumentSnapshot snapshot = getSnapshot(position);
            String qa = snapshot.getString("qa");
            // Rows rely on each document holding qa, isanswer and pubDate.
            boolean isanswer = snapshot.getBoolean("isanswer");
            // Answers are right-aligned with the fixed image and white text; questions are
            // left-aligned with the signed-in user's photo and dark text.
            if (isanswer) {
                holder.ll_qa_container.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_answers));
                holder.ll_container.setGravity(Gravity.RIGHT);
                Glide.with(QuestionAnswerActivity.this)
                        .load("http://app-vendor.example/img/guru.png")
                        .into(holder.iv_image_guru);
                holder.iv_image_guru.setVisibility(View.VISIBLE);
                holder.tv_qa.setTextColor(Color.WHITE);
                holder.tv_qa_date.setTextColor(Color.WHITE);
                // Each branch sets the visibility of both images, because a recycled holder may
                // still carry the other style.
                holder.iv_image.setVisibility(View.GONE);
            } else {
                holder.ll_qa_container.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_question));
                holder.ll_container.setGravity(Gravity.LEFT);
                Glide.with(QuestionAnswerActivity.this)
                        .load(firebaseUser.getPhotoUrl())
                        .into(holder.iv_image);
                holder.iv_image.setVisibility(View.VISIBLE);
                holder.tv_qa.setTextColor(Color.parseColor("#212121"));
                holder.tv_qa_date.setTextColor(Color.parseColor("#212121"));
                holder.iv_image_guru.setVisibility(View.GONE);

            }

            long pubDate = snapshot.getLong("pubDate");
            holder.tv_qa.setText(qa);
            // The date is shown relative to the current time, with a minimum resolution of 0.
            holder.tv_qa_date.setText(DateUtils.getRelativeTimeSpanString(pubDate, System.currentTimeMillis(), 0L));
        }
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    class QuestionAnswersViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_qa;
        public TextView tv_qa_date;
        public LinearLayout ll_qa_container;
        public LinearLayout ll_container;
        public CircleImageView iv_image;
        public CircleImageView iv_image_guru;


        public QuestionAnswersViewHolder(View itemView) {
            super(itemView);

            tv_qa = itemView.findViewById(R.id.tv_qa);
            ll_qa_container = itemView.findViewById(R.id.ll_qa_container);
            tv_qa_date = itemView.findViewById(R.id.tv_qa_date);
            ll_container = itemView.findViewById(R.id.ll_container);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_image_guru = itemView.findViewById(R.id.iv_image_guru);
        }
    }
}
