/*
 * Drives the program end to end: each test writes a full input script to System.in, runs
 * Main.main, and compares what it prints on System.out with expected lines. A script gives the
 * number of libraries, then each library's name and book-line count, with lines of book id, copy
 * count and a Y or N share flag, then a request count and the dated requests. run swaps the
 * standard streams, calls main and an optional follow-up, restores the streams and splits the
 * capture into lines. check compares every line with assertLinesMatch, while linesWith keeps only
 * lines containing given text, and firstLibrary reads Main's static library list by reflection
 * after a run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Each test feeds Main.main a small input on System.in and compares the lines it prints.
 */
class MainTest {

    /**
     * Runs Main.main on the input, then the report calls in after, and returns every printed line.
     */
    private static List<String> run(String input, Runnable after) {
        // Both original streams are saved first so the finally block can put them back whatever
        // main does.
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The input becomes bytes in the platform default charset; every script here is plain
        // ASCII, so the charset does not change what main reads.
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        // Autoflush pushes each println into the byte buffer at once, so every printed line is
        // already in out when it is read below.
        System.setOut(new PrintStream(out, true));
        try {
            // An empty argument array is passed; main takes its whole script from the replaced
            // System.in.
            Main.main(new String[0]);
            // The follow-up runs while System.out is still captured, so report methods called
            // there print into the same buffer after main's own lines.
            after.run();
        } finally {
            // Restoring in finally keeps a failing or throwing run from leaving later tests
            // reading this input or writing into this buffer.
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        // lines() splits on \n, \r or \r\n, so expected text matches whatever separator println
        // used; toList() returns an unmodifiable list.
        return out.toString().lines().toList();
    }

    /**
     * Runs Main.main on the input and keeps the printed lines that contain any of the parts.
     */
    private static List<String> linesWith(String input, String... parts) {
        // Lines are kept in printed order, so callers can assert the sequence of the matching
        // events and not just their presence.
        List<String> kept = new ArrayList<>();
        // No follow-up is needed here, so an empty Runnable is passed.
        for (String line : run(input, () -> {})) {
            for (String part : parts) {
                if (line.contains(part)) {
                    kept.add(line);
                    // break stops at the first matching part, so a line containing several parts
                    // is still kept only once.
                    break;
                }
            }
        }
        return kept;
    }

    /**
     * assertLinesMatch tries equals first and falls back to a regular-expression match for each
     * expected line; a line written as >> text >> fast-forwards past unchecked printed lines, >> n
     * >> skips exactly n, and every other printed line must appear in order with nothing extra at
     * the end.
     */
    private static void check(String input, String expected) {
        assertLinesMatch(expected.lines().toList(), run(input, () -> {}));
    }

    /**
     * One student may hold only one B book: L-1's second B is refused with no order following, and
     * on 2023-01-02 L-1, still holding B-0001, gets only the query lines. L-2 is lent B-0002 on
     * 2023-01-04, right after that day's arranging pass.
     */
    @Test
    void borrowBFromLibrarianRefusesSecondB() {
        check("""
                1
                L 2
                B-0001 1 Y
                B-0002 1 Y
                4
                [2023-01-01] L-1 borrowed B-0001
                [2023-01-01] L-1 borrowed B-0002
                [2023-01-02] L-1 borrowed B-0002
                [2023-01-04] L-2 borrowed B-0002
                """, """
                [2023-01-01] arranging librarian arranged all the books
                [2023-01-01] L-1 queried B-0001 from self-service machine
                [2023-01-01] self-service machine provided information of B-0001
                [2023-01-01] borrowing and returning librarian lent L-B-0001 to L-1
                [2023-01-01] L-1 borrowed L-B-0001 from borrowing and returning librarian
                [2023-01-01] L-1 queried B-0002 from self-service machine
                [2023-01-01] self-service machine provided information of B-0002
                [2023-01-01] borrowing and returning librarian refused lending L-B-0002 to L-1
                [2023-01-02] L-1 queried B-0002 from self-service machine
                [2023-01-02] self-service machine provided information of B-0002
                [2023-01-04] arranging librarian arranged all the books
                [2023-01-04] L-2 queried B-0002 from self-service machine
                [2023-01-04] self-service machine provided information of B-0002
                [2023-01-04] borrowing and returning librarian lent L-B-0002 to L-2
                [2023-01-04] L-2 borrowed L-B-0002 from borrowing and returning librarian
                """);
    }

    /**
     * C-0001 has two copies, yet the machine refuses L-1 the second one on the same day, so the
     * refusal comes from already holding that id and not from an empty shelf.
     */
    @Test
    void borrowCFromMachineRefusesSameSerial() {
        check("""
                1
                L 1
                C-0001 2 Y
                2
                [2023-01-01] L-1 borrowed C-0001
                [2023-01-01] L-1 borrowed C-0001
                """, """
                [2023-01-01] arranging librarian arranged all the books
                [2023-01-01] L-1 queried C-0001 from self-service machine
                [2023-01-01] self-service machine provided information of C-0001
                [2023-01-01] self-service machine lent L-C-0001 to L-1
                [2023-01-01] L-1 borrowed L-C-0001 from self-service machine
                [2023-01-01] L-1 queried C-0001 from self-service machine
                [2023-01-01] self-service machine provided information of C-0001
                [2023-01-01] self-service machine refused lending L-C-0001 to L-1
                """);
    }

    /**
     * A books are only queried: the expected output ends after the information line, with no lend,
     * refusal or order.
     */
    @Test
    void aBookIsNeverLent() {
        check("""
                1
                L 1
                A-0001 1 Y
                1
                [2023-01-01] L-1 borrowed A-0001
                """, """
                [2023-01-01] arranging librarian arranged all the books
                [2023-01-01] L-1 queried A-0001 from self-service machine
                [2023-01-01] self-service machine provided information of A-0001
                """);
    }

    /**
     * For the smeared copy the fine lines come before the return lines, and after collection the
     * logistics division repairs it, while the intact B-0001 is just collected. L-2 returning a
     * book it never held prints an undated You don't have book line and nothing else, and the copy
     * L-1 returned goes to L-2 on 2023-01-04 after arranging.
     */
    @Test
    void returnShelvesIntactFinesSmearedAndRefusesUnheld() {
        check("""
                1
                L 2
                B-0001 1 Y
                C-0002 1 Y
                7
                [2023-01-01] L-1 borrowed B-0001
                [2023-01-01] L-1 borrowed C-0002
                [2023-01-02] L-1 smeared C-0002
                [2023-01-02] L-1 returned C-0002
                [2023-01-02] L-1 returned B-0001
                [2023-01-02] L-2 returned B-0001
                [2023-01-04] L-2 borrowed B-0001
                """, """
                [2023-01-01] arranging librarian arranged all the books
                [2023-01-01] L-1 queried B-0001 from self-service machine
                [2023-01-01] self-service machine provided information of B-0001
                [2023-01-01] borrowing and returning librarian lent L-B-0001 to L-1
                [2023-01-01] L-1 borrowed L-B-0001 from borrowing and returning librarian
                [2023-01-01] L-1 queried C-0002 from self-service machine
                [2023-01-01] self-service machine provided information of C-0002
                [2023-01-01] self-service machine lent L-C-0002 to L-1
                [2023-01-01] L-1 borrowed L-C-0002 from self-service machine
                [2023-01-02] L-1 got punished by borrowing and returning librarian
                [2023-01-02] borrowing and returning librarian received L-1's fine
                [2023-01-02] L-1 returned L-C-0002 to self-service machine
                [2023-01-02] self-service machine collected L-C-0002 from L-1
                [2023-01-02] L-C-0002 got repaired by logistics division in L
                [2023-01-02] L-1 returned L-B-0001 to borrowing and returning librarian
                [2023-01-02] borrowing and returning librarian collected L-B-0001 from L-1
                You don't have book: B-0001
                [2023-01-04] arranging librarian arranged all the books
                [2023-01-04] L-2 queried B-0001 from self-service machine
                [2023-01-04] self-service machine provided information of B-0001
                [2023-01-04] borrowing and returning librarian lent L-B-0001 to L-2
                [2023-01-04] L-2 borrowed L-B-0001 from borrowing and returning librarian
                """);
    }

    /**
     * A lost copy costs a fine on the same day and prints no return or collection lines.
     */
    @Test
    void lostBookIsFined() {
        check("""
                1
                L 1
                B-0001 1 Y
                2
                [2023-01-01] L-1 borrowed B-0001
                [2023-01-01] L-1 lost B-0001
                """, """
                [2023-01-01] arranging librarian arranged all the books
                [2023-01-01] L-1 queried B-0001 from self-service machine
                [2023-01-01] self-service machine provided information of B-0001
                [2023-01-01] borrowing and returning librarian lent L-B-0001 to L-1
                [2023-01-01] L-1 borrowed L-B-0001 from borrowing and returning librarian
                [2023-01-01] L-1 got punished by borrowing and returning librarian
                [2023-01-01] borrowing and returning librarian received L-1's fine
                """);
    }

    /**
     * The ten skipped lines on 2023-01-02 are the query and information pairs for L-2's five
     * requests, so that day's queries all print before its orders. Only three orders are recorded
     * that day: the repeated C-0001 adds none, and C-0004 is dropped until L-2 asks again on
     * 2023-01-04. C-0001, returned on 2023-01-01, is not lent on 2023-01-02; it reaches L-2
     * through the ordering librarian right after the 2023-01-04 arranging pass.
     */
    @Test
    void reservationLendsAtArrangingPassWithinDailyLimit() {
        // L-1 holds every copy; L-2 orders C-0001 twice and four titles on one day, then again
        // on a later day.
        check("""
                1
                L 4
                C-0001 1 Y
                C-0002 1 Y
                C-0003 1 Y
                C-0004 1 Y
                11
                [2023-01-01] L-1 borrowed C-0001
                [2023-01-01] L-1 borrowed C-0002
                [2023-01-01] L-1 borrowed C-0003
                [2023-01-01] L-1 borrowed C-0004
                [2023-01-01] L-1 returned C-0001
                [2023-01-02] L-2 borrowed C-0001
                [2023-01-02] L-2 borrowed C-0001
                [2023-01-02] L-2 borrowed C-0002
                [2023-01-02] L-2 borrowed C-0003
                [2023-01-02] L-2 borrowed C-0004
                [2023-01-04] L-2 borrowed C-0004
                """, """
                [2023-01-01] arranging librarian arranged all the books
                >> L-1 borrows four C books >>
                [2023-01-01] L-1 returned L-C-0001 to self-service machine
                [2023-01-01] self-service machine collected L-C-0001 from L-1
                >> 10 >>
                [2023-01-02] L-2 ordered L-C-0001 from ordering librarian
                [2023-01-02] ordering librarian recorded L-2's order of L-C-0001
                [2023-01-02] L-2 ordered L-C-0002 from ordering librarian
                [2023-01-02] ordering librarian recorded L-2's order of L-C-0002
                [2023-01-02] L-2 ordered L-C-0003 from ordering librarian
                [2023-01-02] ordering librarian recorded L-2's order of L-C-0003
                [2023-01-04] arranging librarian arranged all the books
                [2023-01-04] ordering librarian lent L-C-0001 to L-2
                [2023-01-04] L-2 borrowed L-C-0001 from ordering librarian
                [2023-01-04] L-2 queried C-0004 from self-service machine
                [2023-01-04] self-service machine provided information of C-0004
                [2023-01-04] L-2 ordered L-C-0004 from ordering librarian
                [2023-01-04] ordering librarian recorded L-2's order of L-C-0004
                """);
    }

    /**
     * The >> queries >> marker skips the 2023-01-01 query lines. Nothing is bought on 2023-01-02
     * or 2023-01-03; purchase lines appear on 2023-01-04 ahead of that day's arranging pass, and
     * the ordering librarian then lends in request order, L-1 before L-2 and so on. The third
     * C-0001 copy has no order on it, so the machine lends it straight to L-3, while L-4 for
     * C-0001 and L-5 for C-0002 find no copy and order.
     */
    @Test
    void purchaseBuysThreeOrOnePerRequest() {
        // Two requests for C-0001 buy 3 copies, four for C-0002 buy 4; a request past those
        // copies is ordered again.
        check("""
                1
                L 0
                9
                [2023-01-01] L-1 borrowed C-0001
                [2023-01-01] L-2 borrowed C-0001
                [2023-01-01] L-1 borrowed C-0002
                [2023-01-01] L-2 borrowed C-0002
                [2023-01-01] L-3 borrowed C-0002
                [2023-01-01] L-4 borrowed C-0002
                [2023-01-04] L-3 borrowed C-0001
                [2023-01-04] L-4 borrowed C-0001
                [2023-01-04] L-5 borrowed C-0002
                """, """
                [2023-01-01] arranging librarian arranged all the books
                >> queries >>
                [2023-01-01] L-1 ordered L-C-0001 from ordering librarian
                [2023-01-01] ordering librarian recorded L-1's order of L-C-0001
                [2023-01-01] L-2 ordered L-C-0001 from ordering librarian
                [2023-01-01] ordering librarian recorded L-2's order of L-C-0001
                [2023-01-01] L-1 ordered L-C-0002 from ordering librarian
                [2023-01-01] ordering librarian recorded L-1's order of L-C-0002
                [2023-01-01] L-2 ordered L-C-0002 from ordering librarian
                [2023-01-01] ordering librarian recorded L-2's order of L-C-0002
                [2023-01-01] L-3 ordered L-C-0002 from ordering librarian
                [2023-01-01] ordering librarian recorded L-3's order of L-C-0002
                [2023-01-01] L-4 ordered L-C-0002 from ordering librarian
                [2023-01-01] ordering librarian recorded L-4's order of L-C-0002
                [2023-01-04] L-C-0001 got purchased by purchasing department in L
                [2023-01-04] L-C-0002 got purchased by purchasing department in L
                [2023-01-04] arranging librarian arranged all the books
                [2023-01-04] ordering librarian lent L-C-0001 to L-1
                [2023-01-04] L-1 borrowed L-C-0001 from ordering librarian
                [2023-01-04] ordering librarian lent L-C-0001 to L-2
                [2023-01-04] L-2 borrowed L-C-0001 from ordering librarian
                [2023-01-04] ordering librarian lent L-C-0002 to L-1
                [2023-01-04] L-1 borrowed L-C-0002 from ordering librarian
                [2023-01-04] ordering librarian lent L-C-0002 to L-2
                [2023-01-04] L-2 borrowed L-C-0002 from ordering librarian
                [2023-01-04] ordering librarian lent L-C-0002 to L-3
                [2023-01-04] L-3 borrowed L-C-0002 from ordering librarian
                [2023-01-04] ordering librarian lent L-C-0002 to L-4
                [2023-01-04] L-4 borrowed L-C-0002 from ordering librarian
                [2023-01-04] L-3 queried C-0001 from self-service machine
                [2023-01-04] self-service machine provided information of C-0001
                [2023-01-04] self-service machine lent L-C-0001 to L-3
                [2023-01-04] L-3 borrowed L-C-0001 from self-service machine
                [2023-01-04] L-4 queried C-0001 from self-service machine
                [2023-01-04] self-service machine provided information of C-0001
                [2023-01-04] L-5 queried C-0002 from self-service machine
                [2023-01-04] self-service machine provided information of C-0002
                [2023-01-04] L-4 ordered L-C-0001 from ordering librarian
                [2023-01-04] ordering librarian recorded L-4's order of L-C-0001
                [2023-01-04] L-5 ordered L-C-0002 from ordering librarian
                [2023-01-04] ordering librarian recorded L-5's order of L-C-0002
                """);
    }

    /**
     * EAST-1's B-0005 comes from WEST: it is transported on the day of the request, then received
     * and lent by the purchasing department on 2023-01-02. It is sent back on the day it is
     * returned, is received in WEST on 2023-01-04, and WEST-1 borrows it after arranging. EAST's
     * own purchase of C-0003 waits for 2023-01-04 and prints after the received line and before
     * arranging.
     */
    @Test
    void sharedCopyIsTransportedAndGoesBack() {
        // WEST's C-0003 is marked N, so EAST-2 orders it from EAST instead.
        check("""
                2
                EAST 1
                A-0001 1 Y
                WEST 2
                B-0005 1 Y
                C-0003 1 N
                4
                [2023-01-01] EAST-1 borrowed B-0005
                [2023-01-01] EAST-2 borrowed C-0003
                [2023-01-03] EAST-1 returned B-0005
                [2023-01-04] WEST-1 borrowed B-0005
                """, """
                [2023-01-01] arranging librarian arranged all the books
                [2023-01-01] EAST-1 queried B-0005 from self-service machine
                [2023-01-01] self-service machine provided information of B-0005
                [2023-01-01] EAST-2 queried C-0003 from self-service machine
                [2023-01-01] self-service machine provided information of C-0003
                [2023-01-01] WEST-B-0005 got transported by purchasing department in WEST
                [2023-01-01] EAST-2 ordered EAST-C-0003 from ordering librarian
                [2023-01-01] ordering librarian recorded EAST-2's order of EAST-C-0003
                [2023-01-02] WEST-B-0005 got received by purchasing department in EAST
                [2023-01-02] purchasing department lent WEST-B-0005 to EAST-1
                [2023-01-02] EAST-1 borrowed WEST-B-0005 from purchasing department
                [2023-01-03] EAST-1 returned WEST-B-0005 to borrowing and returning librarian
                [2023-01-03] borrowing and returning librarian collected WEST-B-0005 from EAST-1
                [2023-01-03] WEST-B-0005 got transported by purchasing department in EAST
                [2023-01-04] WEST-B-0005 got received by purchasing department in WEST
                [2023-01-04] EAST-C-0003 got purchased by purchasing department in EAST
                [2023-01-04] arranging librarian arranged all the books
                [2023-01-04] ordering librarian lent EAST-C-0003 to EAST-2
                [2023-01-04] EAST-2 borrowed EAST-C-0003 from ordering librarian
                [2023-01-04] WEST-1 queried B-0005 from self-service machine
                [2023-01-04] self-service machine provided information of B-0005
                [2023-01-04] borrowing and returning librarian lent WEST-B-0005 to WEST-1
                [2023-01-04] WEST-1 borrowed WEST-B-0005 from borrowing and returning librarian
                """);
    }

    /**
     * These are the previous test's libraries with C-0003 shared, so both requests are served by
     * transport; the copies received together on 2023-01-02 are lent that day, here in request
     * order with B-0005 first.
     */
    @Test
    void twoCopiesArrivingTogetherAreLentTheSameDay() {
        List<String> lent = linesWith("""
                2
                EAST 1
                A-0001 1 Y
                WEST 2
                B-0005 1 Y
                C-0003 1 Y
                3
                [2023-01-01] EAST-1 borrowed B-0005
                [2023-01-01] EAST-2 borrowed C-0003
                [2023-01-03] EAST-1 returned B-0005
                """, "purchasing department lent", "from purchasing department");
        // Only the lending lines survive the filter, so this checks their dates and order and
        // ignores the transport and query lines.
        assertEquals(List.of(
                "[2023-01-02] purchasing department lent WEST-B-0005 to EAST-1",
                "[2023-01-02] EAST-1 borrowed WEST-B-0005 from purchasing department",
                "[2023-01-02] purchasing department lent WEST-C-0003 to EAST-2",
                "[2023-01-02] EAST-2 borrowed WEST-C-0003 from purchasing department"), lent);
    }

    /**
     * Filtering on WEST-B-0006 follows the second copy alone: transported on 2023-01-01, received
     * in EAST and sent off again on 2023-01-02, received in WEST on 2023-01-03, then lent to
     * WEST-1 by the borrowing and returning librarian on 2023-01-04.
     */
    @Test
    void copyNoReservationTakesGoesBackToItsSchool() {
        // EAST-1 may hold one B book, so the second copy is sent back and WEST can lend it again.
        List<String> copy = linesWith("""
                2
                EAST 1
                A-0001 1 Y
                WEST 2
                B-0005 1 Y
                B-0006 1 Y
                3
                [2023-01-01] EAST-1 borrowed B-0005
                [2023-01-01] EAST-1 borrowed B-0006
                [2023-01-04] WEST-1 borrowed B-0006
                """, "WEST-B-0006");
        assertEquals(List.of(
                "[2023-01-01] WEST-B-0006 got transported by purchasing department in WEST",
                "[2023-01-02] WEST-B-0006 got received by purchasing department in EAST",
                "[2023-01-02] WEST-B-0006 got transported by purchasing department in EAST",
                "[2023-01-03] WEST-B-0006 got received by purchasing department in WEST",
                "[2023-01-04] borrowing and returning librarian lent WEST-B-0006 to WEST-1",
                "[2023-01-04] WEST-1 borrowed WEST-B-0006 from borrowing and returning librarian"), copy);
    }

    /**
     * Arranging passes print on 2023-01-01, 2023-01-04 and 2023-01-07 even on days with no
     * request, other quiet days print nothing, and nothing prints after 2023-01-07's requests.
     * C-0001 is marked N yet is lent normally inside its own library.
     */
    @Test
    void dayLoopArrangesEveryThirdDayAndEndsAfterLastRequest() {
        check("""
                1
                L 1
                C-0001 1 N
                2
                [2023-01-02] L-1 borrowed C-0001
                [2023-01-07] L-1 returned C-0001
                """, """
                [2023-01-01] arranging librarian arranged all the books
                [2023-01-02] L-1 queried C-0001 from self-service machine
                [2023-01-02] self-service machine provided information of C-0001
                [2023-01-02] self-service machine lent L-C-0001 to L-1
                [2023-01-02] L-1 borrowed L-C-0001 from self-service machine
                [2023-01-04] arranging librarian arranged all the books
                [2023-01-07] arranging librarian arranged all the books
                [2023-01-07] L-1 returned L-C-0001 to self-service machine
                [2023-01-07] self-service machine collected L-C-0001 from L-1
                """);
    }

    /**
     * The run itself prints nine lines: one arranging pass, four for L-1's loan, and four for
     * L-2's query and order, since L-1 holds the only copy. The reports that follow are dated
     * 2023-01-02, the day after the last request: showStudent lists each student with held copies
     * indented, showBooks reports C-0001 with a count of 0 and its Y flag as isShared true, and
     * showReserve lists L-2's reservation under the library header.
     */
    @Test
    void reportsListStudentsShelfAndOrders() {
        List<String> lines = run("""
                1
                L 1
                C-0001 1 Y
                2
                [2023-01-01] L-1 borrowed C-0001
                [2023-01-01] L-2 borrowed C-0001
                """, () -> {
            Main.showStudent();
            // The script defines one library, so the first entry of Main's list is L.
            Library library = firstLibrary();
            library.showBooks();
            library.showReserve();
        });
        // The report lines must match exactly with no markers, so the date header keeps its
        // trailing space and L-2 is followed by no indented copy.
        assertLinesMatch(List.of(
                "[2023-01-02] ",
                "Student: L-1",
                "    L-C-0001",
                "Student: L-2",
                "[2023-01-02]  the C-0001 have 0 isShared true",
                "the library L: ",
                "    student: L-2 reserved L-C-0001"), lines.subList(9, lines.size())); // after the run's 9 lines
    }

    /**
     * Main keeps its libraries private, so the report test reads the list the run built.
     */
    @SuppressWarnings("unchecked")
    private static Library firstLibrary() {
        try {
            // The field name is looked up as written; if Main has no such field,
            // NoSuchFieldException is thrown and surfaces below as an IllegalStateException.
            Field field = Main.class.getDeclaredField("librarys");
            // setAccessible lifts the private access check so get can read the field.
            field.setAccessible(true);
            // get(null) works because the field is static; the cast to List<Library> is the
            // unchecked one the annotation suppresses.
            return ((List<Library>) field.get(null)).get(0);
        } catch (ReflectiveOperationException e) {
            // Wrapping the checked exception keeps the helper's signature plain and keeps the
            // cause in the test failure.
            throw new IllegalStateException(e);
        }
    }
}
