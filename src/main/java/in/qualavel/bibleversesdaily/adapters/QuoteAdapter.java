/*
 * Binds a list of Quote objects to RecyclerView rows inflated from quote_row, showing each quote's
 * toString in the quoteRow text view. Every bind also sets a click listener that starts
 * SingleQuoteActivity with that quote's text, author and id as the extras quote, author and qID.
 * The adapter keeps the caller's list rather than a copy it makes, and its item count is that
 * list's size.
 */
package in.qualavel.bibleversesdaily.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.qualavel.bibleversesdaily.R;
import in.qualavel.bibleversesdaily.activities.SingleQuoteActivity;
import in.qualavel.bibleversesdaily.model.Quote;

import java.util.List;

//Shows one quote's text a row; tapping a row opens it in SingleQuoteActivity
public class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.QuoteHolder> {
    private final Context context;
    private final List<Quote> quotes;

    public QuoteAdapter(Context context, List<Quote> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    static class QuoteHolder extends RecyclerView.ViewHolder {
        private final TextView quoteRow;

        QuoteHolder(View itemView) {
            super(itemView);
            quoteRow = itemView.findViewById(R.id.quoteRow);
        }
    }

    @Override
    public QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params fit it.
        return new QuoteHolder(LayoutInflater.from(context).inflate(R.layout.quote_row, parent, false));
    }

    @Override
    public void onBindViewHolder(QuoteHolder holder, int position) {
        final Quote quote = quotes.get(position);
        holder.quoteRow.setText(quote.toString());
        // Holders are reused for other positions, so the listener is replaced on every bind and
        // captures the quote at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleQuoteActivity.class);
                intent.putExtra("quote", quote.getText());
                intent.putExtra("author", quote.getAuthor());
                intent.putExtra("qID", quote.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }
}
