/*
 * Shows the recommended app's name as a single button. A click opens its url, reports success with
 * the name to recCallback and closes the activity. It reads AppUtils.recApp and recCallback, so
 * recDownload must have set both.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DownloadActivity extends Activity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Button button = new Button(this);
    button.setText(AppUtils.recApp.name);
    button.setOnClickListener(this);
    setContentView(button);
  }

  @Override
  public void onClick(View v) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.recApp.url)));
    AppUtils.recCallback.receive(true, AppUtils.recApp.name);
    finish();
  }
}
