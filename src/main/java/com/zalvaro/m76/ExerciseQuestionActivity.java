/*
 * Shows the exercise question layout and has no logic of its own.
 */
package com.zalvaro.m76;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ExerciseQuestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_question);
    }
}
