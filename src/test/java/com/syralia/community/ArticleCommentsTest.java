package com.syralia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.community.mvp.ui.activity.ArticleDetailActivity;
import com.syralia.community.mvp.ui.fragment.BaseSupportArticleFragment;
import com.syralia.community.service.GetArticleDetailService;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.moment.components.InputTextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A Wow post opened by its link opens its comment sheet, which does not send a blank
 * comment, takes back one that could not be sent, and sends a typed one to the server and lists it; a like on another's comment reaches the server as
 * a like; a reply to another's comment reads as a reply.
 */
public class ArticleCommentsTest extends CommunityScreens {

    @Test
    public void theCommentSheetOfAPostOpenedByItsLinkSendsATypedCommentButNotABlankOne() throws Exception {
        String[] ada = signIn("Ada");
        long id = call("POST", "/v1/community/article/publish", "{\"type\":1,\"visibility\":0,"
                + "\"content\":\"dusk\",\"topics\":[{\"id\":5,\"content\":\"sea\"}]}", ada[1]).get("data").getAsLong();
        call("POST", "/v1/community/article/comment/create", "{\"article_id\":" + id + ",\"content\":\"nice\"}", ada[1]);

        // the signed-in user's own profile, as sign-in leaves it on the device
        DatabaseManager.getUserDao().saveUserInfo(me[0], "Me", "");
        UriRouteHelper.handleUri(Uri.parse("syralia://turn/article_detail?article_id=" + id));
        // the link starts the detail service, which fetches the post and then opens its screen
        Intent fetch = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null && GetArticleDetailService.class.getName().equals(started.getComponent().getClassName())) fetch = started;
        }
        assertNotNull("the link did not start the detail service", fetch);
        Robolectric.buildIntentService(GetArticleDetailService.class, fetch).handleIntent();
        Intent[] opened = new Intent[1];
        waitUntil("the post's screen was not opened", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ArticleDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        ArticleDetailActivity screen = Robolectric.buildActivity(ArticleDetailActivity.class, opened[0]).setup().get();
        BaseSupportArticleFragment<?, ?> pager = (BaseSupportArticleFragment<?, ?>) screen.getSupportFragmentManager().getFragments().get(0);
        waitUntil("the post was not shown", () -> {
            shown(screen, "");
            return indexOf(pager, id) >= 0 && pager.getAdapter().getViewByPosition(indexOf(pager, id), R.id.comment_tv) != null;
        });

        // past the throttle that drops a tap within its interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int position = indexOf(pager, id);
        View commentButton = pager.getAdapter().getViewByPosition(position, R.id.comment_tv);
        pager.getAdapter().getOnItemChildClickListener().onItemChildClick(pager.getAdapter(), commentButton, position);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        InputTextView input = sheet.findViewById(R.id.inputTextView);

        input.getTextInput().setText("   ");
        input.getSendButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, comments(id).size());

        waitUntil("the sheet did not list the comments", () -> listed(sheet, "nice"));
        // the API line setting names a host that does not resolve: the comment shows at once, then is taken back as not sent
        PrefsUtils.putDefaultString(app, "API_HOST", "{\"host\":\"http://unreachable.invalid\"}");
        input.getTextInput().setText("grey");
        input.getSendButton().performClick();
        assertTrue(listed(sheet, "grey"));
        waitUntil("the unsent comment stayed listed", () -> !listed(sheet, "grey"));
        assertEquals(screen.getString(R.string.base_network_error), ShadowToast.getTextOfLatestToast());
        PrefsUtils.removeDefault(app, "API_HOST");

        input.getTextInput().setText("lovely colours");
        input.getSendButton().performClick();
        waitUntil("the server did not get the comment", () -> comments(id).size() == 2);
        assertEquals("lovely colours", comments(id).get(1).getAsJsonObject().get("content").getAsString());
        waitUntil("the sheet did not list the comment", () -> find(sheet.getWindow().getDecorView(), "lovely colours", true) != null);

        // a like on Ada's comment, tapped in the sheet, reaches the server as a like
        row(find(sheet.getWindow().getDecorView(), "nice", true)).findViewById(R.id.like_cb).performClick();
        waitUntil("the server did not get the like", () -> comments(id).get(0).getAsJsonObject().get("like").getAsBoolean());

        // a reply to Ada's comment, tapped in the sheet, reads as a reply when the sheet shows the server's comments again
        View nice = find(sheet.getWindow().getDecorView(), "nice", true);
        RecyclerView rows = (RecyclerView) row(nice).getParent();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        int niceAt = 0;
        while (!"nice".equals(((ArticleComment) adapter.getData().get(niceAt)).getContent())) niceAt++;
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, nice, niceAt);
        input.getTextInput().setText("thanks");
        input.getSendButton().performClick();
        waitUntil("the server did not get the reply", () -> comments(id).size() == 3);
        sheet.dismiss();
        DatabaseManager.getSessionDao().deleteCommentsByArticleId(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        pager.getAdapter().getOnItemChildClickListener().onItemChildClick(pager.getAdapter(),
                pager.getAdapter().getViewByPosition(position, R.id.comment_tv), position);
        Dialog again = ShadowDialog.getLatestDialog();
        String reply = screen.getString(R.string.moment_reply) + " Ada: thanks";
        waitUntil("the reply did not read as one", () -> {
            // the sheet laid out at a phone's size, its list at its end
            View decor = again.getWindow().getDecorView();
            View first = find(decor, "nice", true);
            RecyclerView list = first == null ? null : (RecyclerView) row(first).getParent();
            if (list != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            return find(decor, reply, true) != null;
        });
    }

    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Whether the sheet's comment list holds a comment reading {@code content}. */
    private static boolean listed(Dialog sheet, String content) {
        for (Object comment : sheet.<SimpleDataListComponentView<?>>findViewById(R.id.dataComponentView).getAdapter().getData()) {
            if (content.equals(((ArticleComment) comment).getContent())) return true;
        }
        return false;
    }

    private static int indexOf(BaseSupportArticleFragment<?, ?> list, long id) {
        if (list == null || list.getAdapter() == null) return -1;
        for (int i = 0; i < list.getAdapter().getData().size(); i++) {
            if (((Article) list.getAdapter().getData().get(i)).getId() == id) return i;
        }
        return -1;
    }

    private JsonArray comments(long id) {
        try {
            return call("GET", "/v1/community/article/comment/list/" + id + "/0", null, me[1]).getAsJsonObject("data").getAsJsonArray("comments");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
