/**
 * Book categories: A is never lent, and B and C go to different desks.
 */
public enum BookType {
    A,
    B,
    C,
}
