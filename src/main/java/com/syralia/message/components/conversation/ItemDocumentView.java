/*
 * Renders a chat bubble for a file message and drives its download and send-progress display.
 * bindData builds the long-press menu, sets the icons from the current status, parses the content
 * into a FileMessage and installs the click handlers. A bubble click opens a local copy whose hash
 * matches, and otherwise may start a download, asking for confirmation when not on Wi-Fi. The
 * status field, fileMessage and fileSize are shared by the click handlers and the EventBus
 * subscribers. The subscribers match transfer events to this bubble by md5, and for some codes
 * also by message id, then update the status, the progress bar and the icons through updateViews.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.network.HttpStatusCall;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.LruCaches;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.FileMessage;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.message.mvp.ui.activity.NoSupportFileActivity;
import com.syralia.message.utils.MessageUtils;
import com.syralia.network.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天文件显示项
 */
public class ItemDocumentView extends BaseItemView {

    private final static String TAG = "ItemDocumentView";

    private TextView fileNameText;
    private TextView fileTypeText;
    private ImageView fileTypeIcon;
    private TextView progressText;
    private ProgressBar progressBar;
    private ProgressBar sendingProgress;
    private ImageView failImage;
    private ImageView pauseImage;

    private List<String> menuItems;
    private ConstraintLayout fileParent;
    private FileMessage fileMessage;

    /**
     * Byte size from the parsed message, used by updateViews and the progress handlers to format
     * totals; it keeps the previous bind's value until new content parses.
     */
    private int fileSize;

    public ItemDocumentView(@NonNull Context context) {
        super(context);
    }

    public ItemDocumentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemDocumentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void openFile() {
        NoSupportFileActivity.start(getContext(), fileMessage.getPath(), fileMessage.getFileName(), fileMessage.getUrl());
    }

    /**
     * Resends the message; its callback switches the bubble to the sending state with the fail and
     * pause icons hidden.
     */
    private void resetViews() {
        resendMessage(() -> updateViews(true, false, false));
    }

    /**
     * The sending spinner exists only on outgoing bubbles, but the fail and pause views are used
     * on both sides, so both layouts rely on providing them. When progress is false, the text is
     * reset to the full size and the bar to zero.
     */
    private void updateViews(boolean sending, boolean fail, boolean progress) {
        if (isFromSelf) {
            if (sendingProgress != null) {
                sendingProgress.setVisibility(sending ? View.VISIBLE : View.GONE);
            }
        }
        failImage.setVisibility(fail ? View.VISIBLE : View.GONE);
        pauseImage.setVisibility(progress ? View.VISIBLE : View.GONE);

        if (!progress) {
            progressText.setText(UIUtil.formatFileSize(fileSize));
            progressBar.setProgress(0);
        }
    }

    /**
     * Status 107 is written both to the store and to the local field, so the pause icon and the
     * 2053 to 2055 handlers treat this bubble as downloading. The download is scheduled by message
     * id, url and md5 with a generic binary MIME type.
     */
    private void startDownload() {
        MessageUtils.setMessageStatus(isRoom, messageId, 107);
        status = 107;
        MessageUtils.scheduleAgencyDownload(messageId, isRoom, fileMessage.getUrl(), fileMessage.getMd5(), "application/octet-stream", 5);
        updateViews(false, false, true);
    }

    /**
     * This only schedules the cancel by md5; the status and icons are left for later events to
     * change.
     */
    private void cancelDownload() {
        MessageUtils.scheduleAgencyTask(isRoom, fileMessage.getMd5(), 5);
    }

    private void toggleDownload() {
        // A cached HTTP call under this message id is cancelled; without one, status 101 is stored
        // instead. Either way the fail icon shows, while the local status field stays unchanged.
        HttpStatusCall httpStatusCall = LruCaches.getSessionCache().get(messageId);
        if (httpStatusCall != null) {
            httpStatusCall.cancel();
            updateViews(false, true, false);
        } else {
            MessageUtils.setMessageStatus(isRoom, messageId, 101);
            updateViews(false, true, false);
        }
    }

    @Override
    protected void initView(Context context) {
        inflate(context,
                !isFromSelf ? R.layout.message_item_receive_documentview : R.layout.message_item_send_documentview,
                this);
        fileParent = findViewById(R.id.file_parent);
        fileNameText = findViewById(R.id.file_name_tv);
        fileTypeIcon = findViewById(R.id.file_type_iv);
        fileTypeText = findViewById(R.id.file_type_tv);
        progressText = findViewById(R.id.file_progress_tv);
        progressBar = findViewById(R.id.file_progress_pb);
        failImage = findViewById(R.id.file_fail_iv);
        pauseImage = findViewById(R.id.file_pause_iv);
        if (isFromSelf) {
            sendingProgress = findViewById(R.id.file_sending_iv);
        }
    }

    @Override
    protected void bindData() {
        // The menu is rebuilt on each bind: forward when canCollect allows it, then recall or
        // delete.
        menuItems = new ArrayList<>();
        if (canCollect()) {
            menuItems.add(Menu.Forward.menu());
        }
        if (canRecall()) {
            menuItems.add(Menu.TakeBack.menu());
        } else {
            menuItems.add(Menu.Delete.menu());
        }

        // The icons follow the status before the content is parsed. Received bubbles show fail at
        // 108 and pause at 107; sent ones show the spinner at 0, fail on a failed status and pause
        // at 102.
        if (!isFromSelf) {
            updateViews(false, status == 108, status == 107);
        } else {
            updateViews(status == 0, SendStatus.isFail(status), status == 102);
        }

        if (TextUtils.isEmpty(content) || (fileMessage = JsonUtils.fromJson(content, FileMessage.class)) == null)
            return;

        String fileName = fileMessage.getFileName();
        fileNameText.setText(fileName);
        fileSize = fileMessage.getSize();
        // This overwrites the size text that updateViews may have set from the previous bind's
        // fileSize.
        progressText.setText(UIUtil.formatFileSize(fileSize));
        fileTypeText.setText(UIUtil.getFileExtension(fileName));
        fileTypeIcon.setImageResource(UIUtil.getFileTypeIcon(fileName));

        // A received file whose valid local copy already exists gets status 5 stored; the local
        // status field keeps its old value until the next bind.
        if (!isFromSelf && status != 5) {
            File file = MessageUtils.getValidAttachmentFile(messageId, isRoom);
            if (file != null) {
                MessageUtils.setMessageStatus(isRoom, messageId, 5);
            }
        }

        fileParent.setOnClickListener(v -> {
            // 检查文件是否存在
            LogUtils.logInfo(fileMessage.toString());
            File invalidAttachmentFile;
            // For received files whose stored path is missing, the path is rebased onto the user's
            // file directory with the same name; for example, a missing /x/report.pdf becomes
            // report.pdf inside that directory.
            if (!isFromSelf && !TextUtils.isEmpty(fileMessage.getPath()) && !new File(fileMessage.getPath()).exists()) {
                invalidAttachmentFile = new File(fileMessage.getPath());
                File defaultAttachmentFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getSpecificUserFileDirectory(), invalidAttachmentFile.getName());
                fileMessage.setPath(defaultAttachmentFile.getAbsolutePath());
            }

            // The file opens only when the file at the path hashes to the message md5. Otherwise
            // the attachment lookup is tried, then the toasts or a download.
            if (MessageUtils.isFileHashMatching(fileMessage.getPath(), fileMessage.getMd5())) {
                openFile();
            } else {
                File file = MessageUtils.getValidAttachmentFile(messageId, isRoom);
                if (file != null) {
                    MessageUtils.setAttachmentFile(messageId, isRoom, file);
                    // The message is reloaded from the store after the found file is recorded, so
                    // openFile reads the updated message.
                    fileMessage = (FileMessage) MessageUtils.getAttachmentMessage(messageId, isRoom);
                    openFile();
                } else {
                    if (SendStatus.isUnavail(status, isFromSelf)) {
                        // 文件不存在
                        ToastUtils.show(R.string.message_file_no_exist_cannot_open);
                    } else {
                        // Expiry is checked before the URL; with an empty URL, the click does
                        // nothing.
                        if (isExpired()) {
                            ToastUtils.show(R.string.message_overdue_file);
                        } else if (!TextUtils.isEmpty(fileMessage.getUrl())) {
                            // 下载
                            if (NetworkUtil.isWifiConnected(getContext())) {
                                startDownload();
                            } else {
                                // Off Wi-Fi, the download starts only from the dialog's confirm
                                // button.
                                new CommonDialog(getContext()).hideTitle().setContentRes(R.string.message_no_wifi)
                                        .setNegativeButtonText(R.string.base_cancel)
                                        .setPositiveButtonTextAndListener(R.string.base_sure, view -> startDownload()).show();
                            }
                        }
                    }
                }
            }
        });

        fileParent.setOnLongClickListener(v -> {
            // 长按
            showMenu(menuItems.toArray(new String[0]));
            return true;
        });

        pauseImage.setOnClickListener(v -> {
            // At 107 the download is cancelled; at 102 the live call is cancelled or 101 is
            // stored; any other status just shows the fail icon.
            if (status == 107) {
                // cancel download
                cancelDownload();
            } else if (status == 102) {
                toggleDownload();
            } else {
                updateViews(false, true, false);
            }
        });

        failImage.setOnClickListener(v -> {
            // Status 101 triggers a resend; any other status replays the bubble click and reuses
            // its open-or-download logic.
            if (status == 101) {
                resetViews();
            } else {
                fileParent.performClick();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileTakeBack(EventBusHelper.EventMessage message) {
        // Code 2068 carries the id of the recalled file message; only that bubble stops a transfer
        // still running, using the same branching as the pause icon.
        if (message.code == 2068 && Long.valueOf(messageId).equals(message.data)) {
            if (status == 107) {
                cancelDownload();
            } else if (status == 102) {
                toggleDownload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProgress(EventBusHelper.EventMessage event) {
        // Events that arrive before the content parses are ignored, because matching needs the
        // md5.
        if (fileMessage == null) return;
        // Codes 2022 to 2026 match by md5 and message id; an empty bundle means the event belongs
        // to another bubble.
        if (event.code == 2023) {
            if (MessageUtils.findMatchingBundle(event.data, fileMessage.getMd5(), messageId).isEmpty()) return;
            // Status 102 makes a pause-icon tap go through toggleDownload.
            status = 102;
            updateViews(false, false, true);
        } else if (event.code == 2022) {
            Bundle bundle = MessageUtils.findMatchingBundle(event.data, fileMessage.getMd5(), messageId);
            if (bundle.isEmpty()) return;
            int progress = bundle.getInt("progress");
            // Only values from 1 to 100 are applied. The long cast keeps the product from
            // overflowing int: fileSize 50,000,000 at 60 gives 3,000,000,000 before the division
            // and 30,000,000 after it. The text shows the total first, then the transferred part.
            if (progress > 0 && progress <= 100) {
                progressBar.setProgress(progress);
                String progressValue =
                        UIUtil.formatFileSize(fileSize) + "/" + UIUtil.formatFileSize((int) ((long) fileSize * progress / 100L));
                progressText.setText(progressValue);
            }
        } else if (event.code == 2024 || event.code == 2025) {
            if (MessageUtils.findMatchingBundle(event.data, fileMessage.getMd5(), messageId).isEmpty()) return;
            // Status 101 makes a fail-icon tap resend the message.
            status = 101;
            updateViews(false, true, false);
        } else if (event.code == 2026) {
            if (MessageUtils.findMatchingBundle(event.data, fileMessage.getMd5(), messageId).isEmpty()) return;
            status = 0;
            updateViews(true, false, false);
        } else if (event.code == 2053) {
            // Codes 2053 to 2055 match by md5 only and act only while status is 107, which
            // startDownload sets; 2054 also accepts 108.
            if (status != 107) return;
            JsonObject o = MessageUtils.findJsonByMd5(event.data, fileMessage.getMd5());
            if (o != null) {
                int progress = 0;
                if (o.has("progress")) {
                    // A missing progress value stays 0 and is ignored by the range check below.
                    progress = o.get("progress").getAsInt();
                }
                if (progress > 0 && progress <= 100) {
                    progressBar.setProgress(progress);
                    String progressValue =
                            UIUtil.formatFileSize(fileSize) + "/" + UIUtil.formatFileSize((int) ((long) fileSize * progress / 100L));
                    progressText.setText(progressValue);
                    // progress is true here, so updateViews keeps the text just set and shows the
                    // pause icon.
                    updateViews(false, false, true);
                }
            }
        } else if (event.code == 2055) {
            if (status != 107) return;
            JsonObject o = MessageUtils.findJsonByMd5(event.data, fileMessage.getMd5());
            if (o != null) {
                // 108 is the received-side state that bindData shows with the fail icon on later
                // binds.
                status = 108;
                updateViews(false, true, false);
                progressText.setText(UIUtil.formatFileSize(fileSize));
            }
        } else if (event.code == 2054) {
            if (status != 107 &&
                status != 108)
                return;

            JsonObject o = MessageUtils.findJsonByMd5(event.data, fileMessage.getMd5());
            if (o != null) {
                // Status 5 is the same value stored when a local copy is found; all icons are
                // hidden and the size text is reset.
                status = 5;
                updateViews(false, false, false);
            }
        }
    }
}
