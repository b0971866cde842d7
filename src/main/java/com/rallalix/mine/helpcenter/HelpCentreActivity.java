/*
 * Serves as the help centre screen, where three tappable rows share one click handler. The FAQ row
 * opens WebViewActivity with a title and page address passed as intent extras. The tips row opens
 * GuideActivity, and the feedback row opens FeedbackActivity.
 */
package com.rallalix.mine.helpcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rallalix.R;
import com.rallalix.common.activity.CommonActivity;
import com.rallalix.common.api.URLs;
import com.rallalix.common.base.SupportDisplay;
import com.rallalix.mine.FeedbackActivity;
import com.rallalix.mine.helpcenter.guide.GuideActivity;

public class HelpCentreActivity extends CommonActivity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_help_centre);
    setTitle("帮助中心");
    super.onCreate(savedInstanceState);

    // All three rows route to onClick below, so a new row needs registering here and its own case
    // there.
    findViewById(R.id.layout_guide).setOnClickListener(this);
    findViewById(R.id.rl_Tips).setOnClickListener(this);
    findViewById(R.id.rl_help_feedback).setOnClickListener(this);
  }

  @Override
  protected void resetLayout() {
    RelativeLayout rlLayout =
        (RelativeLayout) findViewById(R.id.rl_activity_mine_viewgroup);
    SupportDisplay.resetAllChildViewParam(rlLayout);
  }

  @Override
  public void onClick(View v) {
    // One Intent serves every case, and only its target class and, for the FAQ row, its extras
    // differ.
    Intent intent = new Intent();
    switch (v.getId()) {
    case R.id.layout_guide:
      // The keys "Title" and "Html_url" must match the ones WebViewActivity reads in its onCreate.
      intent.putExtra("Title", "常见问题");
      intent.putExtra("Html_url",
          URLs.WBE_HOST + "common_problem.htm");
      intent.setClass(HelpCentreActivity.this, WebViewActivity.class);
      baseStartActivity(intent);

      break;

    case R.id.rl_Tips:
      intent.setClass(HelpCentreActivity.this, GuideActivity.class);
      baseStartActivity(intent);

      break;

    case R.id.rl_help_feedback:
      intent.setClass(HelpCentreActivity.this, FeedbackActivity.class);
      baseStartActivity(intent);

      break;

    default:
      break;
    }

  }
}
