package com.syralia.database.loader;

import android.net.Uri;

/**
 * Content URIs that the managers notify after a write and that the loaders and screens observe.
 * No provider serves them: they only carry change notifications through the ContentResolver.
 */
public final class DatabaseProviders {

    public static final String AUTHORITY = "com.syralia.message.provider";

    private DatabaseProviders() {
    }

    public static final class ArticleProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/article");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class ArticleCommentProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/article_comment");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class CommunityNoteProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/community_note");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class ContactProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/contact");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class GroupListProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/group_list");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class MemberListProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/member_list");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class MessageProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class MessageListProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message_list");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class MomentLineProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/moment_line");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class MomentMachineProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/moment_machine");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class MomentNoteProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/moment_note");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class MyCommunityProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_community");
        public static final Uri URI = CONTENT_URI;
    }

    public static final class RecommendListCacheProvider {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/recommend_list_cache");
        public static final Uri URI = CONTENT_URI;
    }

}
