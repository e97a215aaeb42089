import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Cases on plain input that the programs' own checks do not reach. */
class ProgramFaultsTest {

    /** Releasing one of two slots for a line leaves the line found, as the scanning version does. */
    @Test
    void playFixedFindsLineStillRegisteredInAnotherSlot() {
        Play0001Test.IntrHandlerDefective def = new Play0001Test.IntrHandlerDefective();
        Play0001Test.IntrHandlerFixed fix = new Play0001Test.IntrHandlerFixed();
        int older = def.register(Play0001Test.LINE_CDROM);
        fix.register(Play0001Test.LINE_CDROM);
        int newer = def.register(Play0001Test.LINE_CDROM);
        fix.register(Play0001Test.LINE_CDROM);
        def.release(older);
        fix.release(older);
        assertEquals(newer, def.find(Play0001Test.LINE_CDROM));
        assertEquals(newer, fix.find(Play0001Test.LINE_CDROM));

        def = new Play0001Test.IntrHandlerDefective();
        fix = new Play0001Test.IntrHandlerFixed();
        older = def.register(Play0001Test.LINE_CDROM);
        fix.register(Play0001Test.LINE_CDROM);
        newer = def.register(Play0001Test.LINE_CDROM);
        fix.register(Play0001Test.LINE_CDROM);
        def.release(newer);
        fix.release(newer);
        assertEquals(older, def.find(Play0001Test.LINE_CDROM));
        assertEquals(older, fix.find(Play0001Test.LINE_CDROM));
    }

    /** Many distinct nodes: none is dropped, whatever their identity hash codes. */
    @Test
    void rayFixedKeepsEveryDistinctNode() {
        List<RayProjectTest.FakeDAGNode> nodes = new ArrayList<>();
        for (int i = 0; i < 300_000; i++) nodes.add(new RayProjectTest.FakeDAGNode(i));
        assertEquals(nodes.size(), RayProjectTest.getChildrenFixed(nodes).size());
    }
}
