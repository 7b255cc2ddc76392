/*
 * Builds one text block from the model's name, path, size on disk, modification time and, when
 * present, duration, and shows it in a dialog with no title that its OK button closes. The model
 * is read only in onCreate, so it must be set before the dialog is first shown.
 */
package com.cytavan.lkage.wuxian.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Window;
import android.widget.TextView;

import com.cytavan.lkage.wuxian.R;
import com.cytavan.lkage.wuxian.entity.MediaModel;
import com.cytavan.lkage.wuxian.util.FileUtils;

import java.io.File;

/**
 * Shows the details of model; set it before show().
 */
public class DetailsDialog extends Dialog {
    private MediaModel model;

    public DetailsDialog(Context context) {
        super(context);
    }

    public MediaModel getModel() {
        return model;
    }

    public void setModel(MediaModel model) {
        this.model = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_details);
        // The size comes from the file at the path, so a missing file shows as zero bytes. The
        // duration line is left out entirely when the model's duration is null.
        String text = "名称：" + model.getName()
                + "\n路径：" + model.getPath()
                + "\n大小：" + Formatter.formatFileSize(getContext(), new File(model.getPath()).length())
                + "\n修改时间：" + FileUtils.getModifiedTime(model.getPath())
                + (model.getDuration() == null ? "" : "\n时长：" + model.getDuration());
        ((TextView) findViewById(R.id.tv_details)).setText(text);
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
