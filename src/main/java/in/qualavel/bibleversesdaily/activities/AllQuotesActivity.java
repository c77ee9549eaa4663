/*
 * Lists every quote from the quote database in random order in a vertical RecyclerView, with a
 * banner ad. onCreate opens a QuoteDatabaseHelper, reads all quotes and closes the helper. It then
 * shuffles the list in place and hands it to a QuoteAdapter. The home button navigates up to the
 * parent screen.
 */
package in.qualavel.bibleversesdaily.activities;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.adapters.QuoteAdapter;
import in.qualavel.bibleversesdaily.helpers.QuoteDatabaseHelper;
import in.qualavel.bibleversesdaily.model.Quote;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class AllQuotesActivity extends ToolbarActivity {
    private RecyclerView quotesList;
    private QuoteDatabaseHelper quoteDbHelper;
    List<Quote> quotes;
    QuoteAdapter adapter;
    /**
     * Fisher-Yates shuffle done in place: walking i down from the last index, each slot swaps with
     * a random index j in 0..i, so every order is equally likely, and the same list object is
     * returned. Example: for size 3, i=2 picks j from {0,1,2}, i=1 picks from {0,1}, and i=0
     * always swaps with itself.
     */
    private List<Quote> shuffle(List<Quote> quotes){
        Random rand = new Random();
        for (int i = quotes.size() - 1; i >= 0; --i)
        {
            int j = rand.nextInt(i + 1);

            Quote temp = quotes.get(j);
            quotes.set(j, quotes.get(i));
            quotes.set(i, temp);
        }
        return quotes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_quotes;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quotesList = findViewById(R.id.quotesList);

        // Look up the AdView as a resource and load a request.
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("6E94F1C9036E601B114BD262A49521AE").build();
        adView.loadAd(adRequest);
        try{
            quoteDbHelper = new QuoteDatabaseHelper(getApplicationContext());
        }
        catch (IOException ioe){
            ioe.printStackTrace();
        }
        quotes = quoteDbHelper.getAllQuotes();
        // Closed as soon as the list has been read; nothing later in this activity touches the
        // helper.
        quoteDbHelper.close();
        quotes = shuffle(quotes);
        adapter = new QuoteAdapter(this, quotes);
        // Declares that the RecyclerView's own size does not depend on adapter content, so item
        // changes need not trigger a full relayout.
        quotesList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        quotesList.setLayoutManager(linearLayoutManager);
        quotesList.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this screen instead of just finishing
                // it.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
