/*
 * Shows the quotes the user has marked as liked in a vertical RecyclerView, with an empty-state
 * text when there are none. Views and the banner ad are set up once in onCreate. loadFavorites
 * runs on every onResume, so likes toggled on other screens appear when the user comes back here.
 */
package in.qualavel.bibleversesdaily.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.adapters.QuoteAdapter;
import in.qualavel.bibleversesdaily.helpers.QuoteDatabaseHelper;
import in.qualavel.bibleversesdaily.model.Quote;

import java.io.IOException;
import java.util.List;

public class FavoritesActivity extends ToolbarActivity {
    private RecyclerView quotesList;
    private QuoteDatabaseHelper quoteDbHelper;
    List<Quote> favorites;
    QuoteAdapter adapter;
    private TextView noFavoritesView;

    /**
     * Rebuilds everything on each call: opens a fresh helper, reads the liked quotes, closes the
     * helper, switches the empty-state text, and installs a new adapter and layout manager.
     */
    private void loadFavorites(){
        try{
            quoteDbHelper = new QuoteDatabaseHelper(getApplicationContext());
        }
        catch (IOException ioe){
            ioe.printStackTrace();
        }
        favorites = quoteDbHelper.getLikedQuotes();
        quoteDbHelper.close();
        // An empty result shows the no-favorites text and any liked quote hides it; the list is
        // attached in both cases, empty or not.
        if (favorites.size() > 0){
            noFavoritesView.setVisibility(View.GONE);
        }
        else {
            noFavoritesView.setVisibility(View.VISIBLE);
        }
        adapter = new QuoteAdapter(this, favorites);
        quotesList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        quotesList.setLayoutManager(linearLayoutManager);
        quotesList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quotesList = findViewById(R.id.quotesList);

        // Look up the AdView as a resource and load a request.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("6E94F1C9036E601B114BD262A49521AE").addTestDevice("85519495CBB676B91E7BE03137E7823D").build();
        adView.loadAd(adRequest);
        noFavoritesView = findViewById(R.id.noFavorites);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here as well.
        loadFavorites();
    }
}
