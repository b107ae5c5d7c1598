package com.zalvaro.m76;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvaro.m76.api.models.ExerciseJSON;

/**
 * Asks how an exercise went (easy, right or hard) and hands the answer to the host activity.
 */
public class ModalBottomSheetQuestion extends BottomSheetDialogFragment {

    private ExerciseJSON exercise;
    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(ExerciseJSON exer, int level);
    }

    public void setExercise(ExerciseJSON exercise) {
        this.exercise = exercise;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_exercise_question, container, false);
        answer(view.findViewById(R.id.questionEasy), ExercisesActivity.LEVEL_EASY);
        answer(view.findViewById(R.id.questionRight), ExercisesActivity.LEVEL_RIGHT);
        answer(view.findViewById(R.id.questionHard), ExercisesActivity.LEVEL_HARD);
        return view;
    }

    private void answer(View button, final int level) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentInteraction(exercise, level);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }
}
