/*
 * Wraps one stored chat message, either a UserMessage or a GroupMessage, as a row for a multi-type
 * list adapter; itemType picks between ITEM_HEAD and ITEM. The type field decides which message
 * every accessor reads: 1 means the UserMessage and any other value the GroupMessage. The one
 * exception is getMessageType, which also checks for 2. Media accessors parse the message's JSON
 * content into an ImageMessage or VideoMessage on each call, so repeated calls repeat the parse.
 * update reloads the wrapped message from the database by its id.
 */
package com.syralia.message.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.MsgType;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;
import com.syralia.message.utils.MessageUtils;

public class MediaAubum implements MultiItemEntity {
    /**
     * These are the values returned by getItemType, which the adapter uses to pick a view type for
     * the row.
     */
    public static final int ITEM_HEAD = 0x0090;
    public static final int ITEM = 0x0099;

    private int itemType;

    private String mTitle;

    /**
     * Only the message that matches type is read, so that one must be set before any accessor is
     * called; otherwise the call throws NullPointerException.
     */
    private UserMessage mUserMessage;
    private GroupMessage mGroupMessage;

    public boolean isOverTime() {
        return isOverTime;
    }

    public void setIsOverTime(boolean overTime) {
        isOverTime = overTime;
    }

    /**
     * Defaults to false; only the setter changes it, and nothing in this class reads it.
     */
    private boolean isOverTime = false;

    public GroupMessage getGroupMessage() {
        return mGroupMessage;
    }

    public void setGroupMessage(GroupMessage groupMessage) {
        mGroupMessage = groupMessage;
    }

    /**
     * Any type other than 1, including an unset 0, reads the GroupMessage id.
     */
    public long getId() {
        if (type == 1) {
            return mUserMessage.getId();
        } else {
            return mGroupMessage.getId();
        }
    }
    /**
     * Returns the parsed content type for pictures and videos. It returns null when the message is
     * neither, or when the parse yields null.
     */
    public String getContentType() {
        if (1 == type) {
            if (mUserMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mUserMessage.getContent(), ImageMessage.class);
                return imageMessage == null ? null : imageMessage.getContentType();
            } else if (mUserMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mUserMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? null : videoMessage.getContentType();
            }
        } else {
            if (mGroupMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mGroupMessage.getContent(), ImageMessage.class);
                return imageMessage == null ? null : imageMessage.getContentType();
            } else if (mGroupMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mGroupMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? null : videoMessage.getContentType();
            }
        }
        return null;
    }

    /**
     * Stays 0 until setType is called. Most accessors treat 0 as a group message, while
     * getMessageType returns -1 for it.
     */
    private int type;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    /**
     * 1 单，否则为群
     */

    public int getType() {
        return type;
    }

    /**
     * Unlike the other accessors, this one checks for 2 explicitly. A type such as 0 or 3
     * therefore gives -1 instead of reading the GroupMessage.
     */
    public int getMessageType() {
        if (1 == type) {
            return mUserMessage.getType();
        } else if (2 == type) {
            return mGroupMessage.getType();
        } else {
            return -1;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserMessage getUserMessage() {
        return mUserMessage;
    }

    public void setUserMessage(UserMessage userMessage) {
        mUserMessage = userMessage;
    }

    /**
     * For pictures, prefers the original URL and falls back to url; for videos, returns url;
     * otherwise returns null.
     */
    public String getMediaUrl() {
        if (1 == type) {
            if (mUserMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mUserMessage.getContent(), ImageMessage.class);
                if (imageMessage == null) {
                    return null;
                }
                // Example: an empty original with url set gives url, while both set gives
                // original.
                return TextUtils.isEmpty(imageMessage.getOriginal()) ? imageMessage.getUrl() : imageMessage.getOriginal();
            } else if (mUserMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mUserMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? null : videoMessage.getUrl();
            }
        } else {
            if (mGroupMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mGroupMessage.getContent(), ImageMessage.class);
                if (imageMessage == null) {
                    return null;
                }
                return TextUtils.isEmpty(imageMessage.getOriginal()) ? imageMessage.getUrl() : imageMessage.getOriginal();
            } else if (mGroupMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mGroupMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? null : videoMessage.getUrl();
            }
        }
        return null;
    }

    /**
     * Passes the parsed thumbnailPath through MessageUtils.getCachedFilePath. Returns null when
     * the message is not a picture or video, or when its content parses to null.
     */
    public String getThumbnail() {
        if (type == 1) {
            if (mUserMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mUserMessage.getContent(), ImageMessage.class);
                if (imageMessage != null) {
                    return MessageUtils.getCachedFilePath(imageMessage.getThumbnailPath());
                }
            }
            if (mUserMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mUserMessage.getContent(), VideoMessage.class);
                if (videoMessage != null) {
                    return MessageUtils.getCachedFilePath(videoMessage.getThumbnailPath());
                }
            }
        } else {
            if (mGroupMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mGroupMessage.getContent(), ImageMessage.class);
                if (imageMessage != null) {
                    return MessageUtils.getCachedFilePath(imageMessage.getThumbnailPath());
                }
            }
            if (mGroupMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mGroupMessage.getContent(), VideoMessage.class);
                if (videoMessage != null) {
                    return MessageUtils.getCachedFilePath(videoMessage.getThumbnailPath());
                }
            }

        }
        return null;
    }

    /**
     * Status and timestamp come straight from the stored message, with no JSON parsing, and follow
     * the same type-1-or-group choice as getId.
     */
    public int getMessageStatus(){
        if (type == 1) {
            return mUserMessage.getStatus();
        } else {
            return mGroupMessage.getStatus();
        }
    }
    public long getMessageTime(){
        if (type == 1) {
            return mUserMessage.getTimestamp();
        } else {
            return mGroupMessage.getTimestamp();
        }
    }

    /**
     * Returns the parsed local path field rather than a URL. It returns null when the type is
     * neither picture nor video, or when the parse yields null.
     */
    public String getFilePath() {
        if (1 == type) {
            if (mUserMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mUserMessage.getContent(), ImageMessage.class);
                return imageMessage == null ? null : imageMessage.getPath();
            }
            if (mUserMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mUserMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? null : videoMessage.getPath();
            }
        } else {
            if (mGroupMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mGroupMessage.getContent(), ImageMessage.class);
                return imageMessage == null ? null : imageMessage.getPath();
            }
            if (mGroupMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mGroupMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? null : videoMessage.getPath();
            }
        }
        return null;
    }

    /**
     * Returns a freshly parsed ImageMessage on every call, or null when the wrapped message is not
     * a picture.
     */
    public ImageMessage getImageMessage() {
        if (1 == type) {
            if (mUserMessage.getType() == MsgType.PICTURE) {
                return JsonUtils.fromJson(mUserMessage.getContent(), ImageMessage.class);
            }
        } else {
            if (mGroupMessage.getType() == MsgType.PICTURE) {
                return JsonUtils.fromJson(mGroupMessage.getContent(), ImageMessage.class);
            }

        }
        return null;
    }

    public VideoMessage getVideoMessage() {
        if (1 == type) {
            if (mUserMessage.getType() == MsgType.VIDEO) {
                return JsonUtils.fromJson(mUserMessage.getContent(), VideoMessage.class);
            }
        } else {
            if (mGroupMessage.getType() == MsgType.VIDEO) {
                return JsonUtils.fromJson(mGroupMessage.getContent(), VideoMessage.class);
            }

        }
        return null;
    }

    /**
     * Gives 0 when the video content parses to null, and -1 when the message is not a video at
     * all. Callers can therefore tell a non-video apart from a failed parse.
     */
    public int getVideoDuration() {
        if (type == 1) {
            if (mUserMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mUserMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? 0 : videoMessage.getDuration();
            }
        } else {
            if (mGroupMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mGroupMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? 0 : videoMessage.getDuration();
            }
        }
        return -1;
    }

    /**
     * Takes the md5 field from the parsed ImageMessage or VideoMessage. Returns null for other
     * message types or for a null parse.
     */
    public String getMD5() {
        if (1 == type) {
            if (mUserMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mUserMessage.getContent(), ImageMessage.class);
                return imageMessage == null ? null : imageMessage.getMd5();
            } else if (mUserMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mUserMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? null : videoMessage.getMd5();
            }
        } else {
            if (mGroupMessage.getType() == MsgType.PICTURE) {
                ImageMessage imageMessage = JsonUtils.fromJson(mGroupMessage.getContent(), ImageMessage.class);
                return imageMessage == null ? null : imageMessage.getMd5();
            } else if (mGroupMessage.getType() == MsgType.VIDEO) {
                VideoMessage videoMessage = JsonUtils.fromJson(mGroupMessage.getContent(), VideoMessage.class);
                return videoMessage == null ? null : videoMessage.getMd5();
            }
        }
        return null;
    }

    /**
     * Reloads by the id of the message currently held, so that message must already be set. The
     * other message field is left unchanged.
     */
    public void update() {
        if (1 == type) {
            // A UserMessage is reloaded through getProfileDao and a GroupMessage through
            // getLogDao. Whatever loadById returns, null included, replaces the held message.
            mUserMessage = DatabaseManager.getProfileDao().loadById(getId());
        } else {
            mGroupMessage = DatabaseManager.getLogDao().loadById(getId());
        }
    }
}
