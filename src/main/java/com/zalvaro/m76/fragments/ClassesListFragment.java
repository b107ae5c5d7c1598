/*
 * Receives the class list through newInstance, which stores it in the fragment arguments so it
 * comes back when the fragment is recreated. onCreateView reads it back and shows it in a
 * RecyclerView with a ClassesListAdapter. The fragment is the adapter's click listener and
 * forwards each tap to its host activity, which must implement OnFragmentInteractionListener.
 */
package com.zalvaro.m76.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvaro.m76.R;
import com.zalvaro.m76.adapters.ClassesListAdapter;
import com.zalvaro.m76.classes.ClassesItem;

import java.util.ArrayList;

/**
 * One day's classes; a tap is handed to the host activity.
 */
public class ClassesListFragment extends Fragment implements ClassesListAdapter.ItemClickListener {

    private static final String ARG_ITEMS = "items";

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onFragmentClickClass(ClassesItem item);
    }

    public static ClassesListFragment newInstance(ArrayList<ClassesItem> items) {
        ClassesListFragment fragment = new ClassesListFragment();
        Bundle args = new Bundle();
        // A null list is replaced by an empty one, so onCreateView never hands null to the
        // adapter.
        args.putSerializable(ARG_ITEMS, items == null ? new ArrayList<ClassesItem>() : items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classes_list, container, false);
        // The cast is unchecked because the Bundle returns a plain Serializable; it holds because
        // newInstance writes an ArrayList of ClassesItem under this key. A fragment made without
        // newInstance has no arguments here.
        @SuppressWarnings("unchecked")
        ArrayList<ClassesItem> items = (ArrayList<ClassesItem>) getArguments().getSerializable(ARG_ITEMS);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.classesList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing this makes the fragment the adapter's listener, so taps come back through
        // onItemClicked.
        list.setAdapter(new ClassesListAdapter(items, getContext(), this));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement the interface, so a
        // wrong host fails at attach time, not at the first tap.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the old activity; onItemClicked checks for
        // null, so a tap after detach is dropped.
        mListener = null;
    }

    @Override
    public void onItemClicked(ClassesItem item) {
        if (mListener != null) {
            mListener.onFragmentClickClass(item);
        }
    }
}
