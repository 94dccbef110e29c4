/*
 * Queues transfers in three index-aligned lists of source, book and destination. sendBook delivers
 * each queued book to its destination's receiveInterBook in queue order, then empties all three
 * lists.
 */
import java.util.ArrayList;

public class Truck {
    private ArrayList<Library> from;
    private ArrayList<Book> books;

    private ArrayList<Library> to;
    public Truck() {
        from = new ArrayList<>();
        books = new ArrayList<>();
        to = new ArrayList<>();
    }

    public void addTransmit(Library from,Book book,Library to) {
        this.from.add(from);
        books.add(book);
        this.to.add(to);
    }

    public void sendBook(Library library) {
        for(int i = 0;i<to.size();i++) {
            to.get(i).receiveInterBook(books.get(i));
        }
        from.clear();
        books.clear();
        to.clear();
    }
}
