/*
 * Drives the article editor inside PostArticlesActivity and compares getEditorData with hand-built
 * block lists, each block a small map keyed by its kind. Each line of text becomes a text block,
 * with a crlf block between lines. A link becomes an href_name and href_url block with a
 * single-space text block on each side. A cut_line block passed in through msg_to_article loads as
 * a divider. Pausing the screen keeps a draft that the next screen opened with the same Intent
 * starts from.
 */
package com.nortatia.lumbarvertebra.utils.richeditor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.activity.PostArticlesActivity;
import com.nortatia.lumbarvertebra.javabean.LinkBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The blocks the article editor uploads: lines of text with line breaks between them, and a link
 * set off by single spaces; the draft it keeps of them.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextEditorTest {

    @Test
    public void textLinesAndALinkBecomeTheUploadedBlocks() {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostArticlesActivity.class);
        intent.putExtra("article_type", "friendDOC");
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, intent).setup().get();
        RichTextEditor editor = activity.findViewById(R.id.richEditor);

        EditText first = editor.lastFocusEdit;
        first.setText("第一行\n第二行");
        // The caret is moved to the end of the text so the link is inserted after both lines.
        first.setSelection(first.length());
        editor.insertLinkOrVideo(new LinkBean("康复视频", "https://video.example/1"));

        List<HashMap<String, String>> expected = new ArrayList<>();
        expected.add(block("text", "第一行"));
        expected.add(block("crlf", "\n"));
        expected.add(block("text", "第二行"));
        // This space block comes before the link; a second one follows it.
        expected.add(block("text", " "));
        HashMap<String, String> link = block("href_name", "康复视频");
        link.put("href_url", "https://video.example/1");
        expected.add(link);
        expected.add(block("text", " "));
        // HashMap equality compares entries, so each block must have exactly these keys, and the
        // list must be in this order.
        assertEquals(expected, editor.getEditorData());
    }

    @Test
    public void aDraftComesBackWithItsLineBreak() {
        AppStart.agree();
        AppStart.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostArticlesActivity.class);
        intent.putExtra("article_type", "friendDOC");
        ActivityController<PostArticlesActivity> writing = Robolectric.buildActivity(PostArticlesActivity.class, intent).setup();
        RichTextEditor editor = writing.get().findViewById(R.id.richEditor);
        editor.lastFocusEdit.setText("第一段\n第二段");
        // Taken before pausing, so the reopened editor is compared with what was left, including
        // the crlf block for the line break.
        List<HashMap<String, String>> draft = editor.getEditorData();
        // Leaving the screen keeps the draft; the next article screen opens with it.
        writing.pause();

        // Built with the same Intent and no msg_to_article, so the new screen starts from the kept
        // draft.
        PostArticlesActivity again = Robolectric.buildActivity(PostArticlesActivity.class, intent).setup().get();
        assertEquals(draft, ((RichTextEditor) again.findViewById(R.id.richEditor)).getEditorData());
    }

    @Test
    public void anArticleEndingInADividerGetsATextBoxAfterIt() {
        AppStart.agree();
        AppStart.login();
        ArrayList<HashMap<String, String>> article = new ArrayList<>();
        article.add(block("text", "第一段"));
        article.add(block("cut_line", "http://img.cdn.example/static/img/fengexian@3x.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostArticlesActivity.class);
        intent.putExtra("article_type", "myDOC");
        // The blocks travel as a Serializable ArrayList, which is why article is declared as
        // ArrayList rather than List.
        intent.putExtra("msg_to_article", article);
        PostArticlesActivity activity = Robolectric.buildActivity(PostArticlesActivity.class, intent).setup().get();
        RichTextEditor editor = activity.findViewById(R.id.richEditor);

        // Typing goes on below the divider.
        editor.lastFocusEdit.append("第二段");
        // The expected list is the input plus one text block for what was typed after the divider.
        article.add(block("text", "第二段"));
        assertEquals(article, editor.getEditorData());
    }

    private static HashMap<String, String> block(String key, String value) {
        // Makes a one-entry block; the link block gets href_url added afterwards.
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
