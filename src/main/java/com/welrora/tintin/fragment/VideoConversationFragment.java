package com.welrora.tintin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.welrora.tintin.R;

// the video call screen: the partner's details, hearts, mic, speaker, report/block and hang-up
public class VideoConversationFragment extends BaseConversationFragment {

    @Override
    int getFragmentLayout() {
        return R.layout.fragment_conversation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        configureActionBar();
        configureToolbar();
        return view;
    }

    // the call fills the screen
    @Override
    protected void configureActionBar() {
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    // the call screen has no toolbar of its own
    @Override
    protected void configureToolbar() {
    }
}
