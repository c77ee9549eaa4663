/*
 * A plain holder for a quote's id, text and author, filled by QuoteDatabaseHelper's list queries.
 */
package in.qualavel.bibleversesdaily.model;

//Class to hold quote object with properties
public class Quote {
    private int id;
    private String text, author;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String qText) {
        text = qText;
    }

    public String getText() {
        return text;
    }

    public void setAuthor(String qAuth) {
        author = qAuth;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Returning the text makes anything that renders a Quote through toString show the quote text.
     */
    @Override
    public String toString() {
        return text;
    }
}
