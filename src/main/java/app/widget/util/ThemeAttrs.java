/*
 * Holds fixed groups of attribute resource ids as public static int arrays, with no methods or
 * other state. Each array keeps its ids in ascending order, and some ids appear in more than one
 * group. Every field is a final reference to one shared array, so writing to an element is seen by
 * every reader of that field.
 */
package app.widget.util;

/** Attribute resource id arrays. */
public final class ThemeAttrs {

    /**
     * Ascending order holds in every group here, so a new id belongs in its ordered place, not at
     * the end.
     */
    public static final int[] ATTRS_GROUP_A = {2130903558, 2130903559};

    public static final int[] ATTRS_GROUP_B = {16843039, 16843840, 2130903112, 2130903123, 2130903124, 2130903125,
            2130903126, 2130903127, 2130903129, 2130903130, 2130903131, 2130903420, 2130903675, 2130903677, 2130903678,
            2130903681, 2130903741, 2130903744};

    public static final int[] ATTRS_GROUP_C = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130903175, 2130903176, 2130903179, 2130903180, 2130903182, 2130903183, 2130903184, 2130903186, 2130903187,
            2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903197, 2130903198, 2130903199, 2130903201,
            2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903350, 2130903431,
            2130903443, 2130903447, 2130903726, 2130903741, 2130903744, 2130903750, 2130903858, 2130903862};

    public static final int[] ATTRS_GROUP_D = {2130903174, 2130903193, 2130903194, 2130903195, 2130903739, 2130903756,
            2130903757};

    public static final int[] ATTRS_GROUP_E = {2130903205, 2130903208};

    public static final int[] ATTRS_GROUP_F = {2130903206, 2130903606, 2130903740};

    public static final int[] ATTRS_GROUP_G = {2130903121, 2130903122};

    /**
     * Holds only the first id of ATTRS_GROUP_G.
     */
    public static final int[] ATTRS_GROUP_H = {2130903121};

    public static final int[] ATTRS_GROUP_I = {2130903481, 2130903564};

    public static final int[] ATTRS_GROUP_J = {16843017, 16843264, 2130903417};

    public static final int[] ATTRS_GROUP_K = {16843296};

    public static final int[] ATTRS_GROUP_L = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903112,
            2130903113, 2130903276, 2130903338, 2130903442, 2130903444, 2130903445, 2130903446, 2130903448, 2130903449,
            2130903726, 2130903741, 2130903744, 2130903785, 2130903786};

    public static final int[] ATTRS_GROUP_M = {2130903173, 2130903739, 2130903757};

    public static final int[] ATTRS_GROUP_N = {16843277, 2130903300, 2130903301, 2130903302, 2130903303, 2130903663,
            2130903716, 2130903947, 2130903948, 2130903949};

    /**
     * The first four ids here also open the run that follows the first id of ATTRS_GROUP_L, in the
     * same order.
     */
    public static final int[] ATTRS_GROUP_O = {16843191, 16843192, 16843193, 16843194, 2130903464, 2130903474,
            2130903475, 2130903482, 2130903483, 2130903487};

    public static final int[] ATTRS_GROUP_P = {2130903161, 2130903925};

    /**
     * Same ids in the same order as ATTRS_GROUP_P, but built by its own initializer, so it is a
     * separate array and a change to one does not reach the other.
     */
    public static final int[] ATTRS_GROUP_Q = {2130903161, 2130903925};

    /**
     * Both ids also appear next to each other, in this order, in ATTRS_GROUP_B, ATTRS_GROUP_C,
     * ATTRS_GROUP_L and ATTRS_GROUP_AB.
     */
    public static final int[] ATTRS_GROUP_R = {2130903741, 2130903744};

    public static final int[] ATTRS_GROUP_S = {16843958, 16844159, 2130903563};

    public static final int[] ATTRS_GROUP_T = {16842804, 16844159, 2130903563};

    public static final int[] ATTRS_GROUP_U = {2130903658, 2130903790, 2130903884};

    public static final int[] ATTRS_GROUP_V = {2130903606};

    public static final int[] ATTRS_GROUP_W = {2130903128};

    public static final int[] ATTRS_GROUP_X = {2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903277,
            2130903278, 2130903279, 2130903280, 2130903281};

    public static final int[] ATTRS_GROUP_Y = {16843039, 2130903074, 2130903089, 2130903109, 2130903112, 2130903113,
            2130903338, 2130903612};

    public static final int[] ATTRS_GROUP_Z = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
            16843106, 16843107, 16843108, 16843692, 16844165, 2130903405, 2130903414, 2130903833, 2130903861};

    public static final int[] ATTRS_GROUP_AA = {2130903859};

    /**
     * The longest group in this class, with 65 ids.
     */
    public static final int[] ATTRS_GROUP_AB = {16842766, 16842906, 16843039, 16843071, 16843088, 2130903138,
            2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147,
            2130903148, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903287, 2130903342, 2130903343,
            2130903344, 2130903345, 2130903346, 2130903347, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355,
            2130903356, 2130903357, 2130903360, 2130903426, 2130903427, 2130903428, 2130903429, 2130903434, 2130903435,
            2130903436, 2130903437, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903698, 2130903699,
            2130903700, 2130903706, 2130903707, 2130903708, 2130903741, 2130903744, 2130903771, 2130903772, 2130903773,
            2130903774, 2130903775, 2130903794, 2130903795, 2130903796};

    public static final int[] ATTRS_GROUP_AC = {16842804, 2130903348, 2130903349};
}
