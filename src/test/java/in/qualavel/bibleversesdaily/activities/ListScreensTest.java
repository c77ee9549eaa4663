/*
 * Robolectric tests for the two list screens and the single-quote screen, run against the app's
 * bundled quote database. The all-quotes test checks the row count and that the first rows are not
 * in id order. A second test follows a tapped row into SingleQuoteActivity and checks its like,
 * copy, share and up actions. The favourites test likes the quote shown on MainActivity and checks
 * that the favourites list picks it up after a pause and resume.
 */
package in.qualavel.bibleversesdaily.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import in.qualavel.bibleversesdaily.AppData;
import in.qualavel.bibleversesdaily.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    private static RecyclerView list(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.quotesList);
        // With no real window nothing lays the list out, so it is measured with unspecified sizes
        // and laid out by hand; the 4000-pixel height leaves room for the first rows to get view
        // holders.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String rowText(RecyclerView list, int position) {
        // Only positions laid out by list have a holder; any other position returns null here.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    // The host moves up to the parent that the manifest declares; nothing here starts it
    private static void assertGoesUpToMain(android.app.Activity activity) {
        // clickMenuItem returns true only when the activity handled the home item.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    @Test
    public void allQuotesListsEveryQuoteShuffled() {
        AllQuotesActivity activity = Robolectric.buildActivity(AllQuotesActivity.class).setup().get();
        RecyclerView list = list(activity);
        // 122 is the number of quotes in the bundled database, the same top id MainActivityTest
        // checks.
        assertEquals(122, list.getAdapter().getItemCount());
        StringBuilder order = new StringBuilder();
        StringBuilder byId = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            order.append(rowText(list, i)).append('|');
            byId.append(AppData.quote(i + 1)[0]).append('|');
        }
        // The first four row texts joined with | must differ from quotes 1 to 4 in id order; rows
        // showing ids 57, 3, 90, 12 pass, but a shuffle that left these four in place would fail.
        assertNotEquals(byId.toString(), order.toString());
        assertGoesUpToMain(activity);
    }

    @Test
    public void aTappedRowOpensThatQuoteWhichCopiesSharesAndLikesAsAtHome() {
        AllQuotesActivity all = Robolectric.buildActivity(AllQuotesActivity.class).setup().get();
        RecyclerView list = list(all);
        // The click only records an Intent; the test takes it from the shadow and starts
        // SingleQuoteActivity with it itself.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(all).getNextStartedActivity();
        int id = open.getIntExtra("qID", 0);
        String[] quote = AppData.quote(id);
        // Ties row 0's text to the quote looked up by the qID extra, so the row must show the
        // quote text alone.
        assertEquals(rowText(list, 0), quote[0]);

        SingleQuoteActivity activity = Robolectric.buildActivity(SingleQuoteActivity.class, open).setup().get();
        assertEquals(quote[0], ((TextView) activity.findViewById(R.id.quoteText)).getText().toString());
        // The author line has a "- " prefix; copy uses the same "- " while share uses "-" with no
        // space, as the asserts below expect.
        assertEquals("- " + quote[1], ((TextView) activity.findViewById(R.id.quoteAuthor)).getText().toString());

        activity.findViewById(R.id.favButton).performClick();
        assertEquals("1", AppData.quote(id)[2]);
        // Liking writes quoteLike 1 to the database and shows the quote_favorites message
        // somewhere in the window.
        assertTrue(AppData.shows(activity, activity.getString(R.string.quote_favorites)));

        activity.findViewById(R.id.copyButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(quote[0] + "\n- " + quote[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.shareButton).performClick();
        // Sharing starts a chooser, and the send intent travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(quote[0] + "\n-" + quote[1], send.getStringExtra(Intent.EXTRA_TEXT));
        assertGoesUpToMain(activity);
    }

    @Test
    public void favouritesListsTheLikedQuotesAndReloadsOnResume() {
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        FavoritesActivity activity = controller.get();
        // On the fresh database no quote is liked, so the empty message is visible and the list
        // has no rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFavorites).getVisibility());
        assertEquals(0, list(activity).getAdapter().getItemCount());

        // MainActivity uses the same database, so liking its shown quote changes what
        // FavoritesActivity finds.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.favButton).performClick();
        String shown = ((TextView) main.findViewById(R.id.quoteText)).getText().toString();

        // The reload happens on resume, so the list is checked only after this pause and resume
        // cycle.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.noFavorites).getVisibility());
        RecyclerView list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(shown, rowText(list, 0));
    }
}
