/*
 * Shows the recommend list with use and ignore buttons. Both buttons share one onClick, which
 * tells them apart by the clicked view's id; the click wiring comes from binding, not from code in
 * this class.
 */
package com.zendeno.gesture;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavia.gesture.R;

public class RecommendActivity extends AppCompatActivity {

    @BindView(R.id.rv_recommend)
    RecyclerView mRvRecommend;
    @BindView(R.id.btn_use_recommend)
    Button mBtnUseRecommend;
    @BindView(R.id.btn_ignore_recommend)
    Button mBtnIgnoreRecommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        // Runs after setContentView so the three views exist; this call also attaches the
        // debounced click listeners for both buttons.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_use_recommend, R.id.btn_ignore_recommend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_use_recommend:
                break;
            case R.id.btn_ignore_recommend:
                break;
        }
    }
}
