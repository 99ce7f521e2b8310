/*
 * Aligns two sequences and stores the gapped result as two letter strings. doAlign scales the gap
 * penalties, maps letters to residue codes, and builds a full integer score table from a
 * lower-triangle matrix. It then turns the first sequence into a substitution profile and the
 * second into a frequency profile, each row also holding position-specific gap costs. progDiff
 * finds a best-scoring path by recursive midpoint splitting and writes it as a run-length edit
 * script in displ; tracePath, addGaps and setAlignedSeq then turn that script into gapped code
 * rows and letters. The steps share their arrays through instance fields, so they only fit
 * together in the order doAlign calls them.
 */
package bi.core.bioutil.seq;

import java.util.Arrays;

/**
 * All working state lives in instance fields, and each doAlign call overwrites them, so one
 * instance handles one alignment at a time and results must be read before the next call.
 */
public class AlignPair_CLW2_new {
    /**
     * Picks the default score matrix in variableInit and the letter list setXref uses to read that
     * matrix.
     */
    public enum AlignSeqType {
        DNA, PROTEIN};
    /**
     * Stays null until calSim or calSim_degeneracy runs, and is replaced by a new object on each
     * of those calls.
     */
    public CompareSeq simStat = null;

    // the comparison matrix
    private short[] scorematrix = null;

    // 缺口开启罚分及缺口扩展罚分（原值，在variableInit中乘以GAP_SCALE）
    private double dDNAOpenPenalty = 15.0;

    /**
     * Raw extension value; variableInit multiplies it by GAP_SCALE and gapExtendScale and
     * truncates to int.
     */
    private double dDNAExtendPenalty = 6.66;

    // 罚分的缩放系数
    private final int GAP_SCALE = 100;
    private final float gapOpenScale = 1.0f;
    private final float gapExtendScale = 1.0f;
    /**
     * Sentinel code written right after the last residue of each row; it lies outside 0..23, so
     * setAlignedSeq would print it as '-'.
     */
    private final int ENDALN = 127;
    /**
     * Each row of seqArray gets this many slots beyond its residues: one for ENDALN and one spare.
     */
    private final int extraEndElemNum = 2;

    // 序列的类型
    private AlignSeqType alignSeqType = AlignSeqType.DNA;

    // 设置对比矩阵
    public void setScorematrix(short[] scorematrix) {
        // The array is used as given; setPmatrix reads it as a flat lower triangle in row order.
        this.scorematrix = scorematrix;
    }

    public void setdDNAOpenPenalty(double dDNAOpenPenalty) {
        this.dDNAOpenPenalty = dDNAOpenPenalty;
    }

    public void setdDNAExtendPenalty(double dDNAExtendPenalty) {
        this.dDNAExtendPenalty = dDNAExtendPenalty;
    }

    public void setAlignSeqType(AlignSeqType alignSeqType) {
        this.alignSeqType = alignSeqType;
    }

    /**
     * Row order of a DNA score matrix; setXref maps position i to the code of that letter, e.g.
     * position 4 ('G') maps to code 6.
     */
    private final String nucleicAcidOrder = "ABCDGHKMNRSTUVWXY";   // basic order
    /**
     * Row order of a protein score matrix, read the same way as the DNA order.
     */
    private final String aminoAcidOrder =               // used in matrix
            "ABCDEFGHIKLMNPQRSTVWXYZ";
    /**
     * A residue's code is its index here: 'A' is 0, 'Z' is 23, and '-' would be 24. Codes 0..23
     * are the residue range that the profiles and setAlignedSeq test for.
     */
    private final String aminoAcidCodes =               // in alignment
            "ABCDEFGHIKLMNPQRSTUVWXYZ-";

    /**
     * Side of the square score table; the two gap codes sit in its last two columns.
     */
    private final int NUMRES = 32;

    // 缺口开启罚分和缺口扩展罚分，为乘以100之后的值
    private int _gapOpen;
    /**
     * Scaled values set by variableInit and passed to both profile builders as their base gap
     * costs.
     */
    private int _gapExtend;

    // 之前定义的变量，为全局变量
    private int lastPrint;
    /**
     * printPtr is the next free slot in displ and starts at 1, so slot 0 is never used; lastPrint
     * is the last value written there, and its sign decides whether progAdd and progDel merge with
     * it.
     */
    private int printPtr;
    /**
     * Scratch variables shared by the loops in setPmatrix.
     */
    private int ti, tj, k;
    /**
     * Maps a position in the matrix letter order to a residue code, or -1 where there is no
     * letter.
     */
    private int[] defaultBaseCodeXref;

    /**
     * Code 30, written by addGaps for gaps the alignment inserts.
     */
    private final int _gapPos1 = NUMRES - 2;
    /**
     * Code 31, which encodeSequence gives to '-' in the input instead of its index 24.
     */
    private final int _gapPos2 = NUMRES - 1;

    /**
     * Fraction of the A/A score that setPmatrix gives to the A/G, C/T and C/U pairs.
     */
    private final double transitionWeight = 0.5;

    // 最大比对长度
    private int nMaxAlignLength;

    // 序列的长度
    private int longerSeqLength;

    /**
     * Raw input letters; each setter or constructor only stores them, and doAlign encodes them.
     */
    private char[] seq1 = null;
    private char[] seq2 = null;

    /**
     * Input codes with one trailing slot, read by tracePath and calcScore.
     */
    private int[] s1 = null;
    private int[] s2 = null;

    // 用于存储未比对的序列，以及比对后的序列
    private int[][] seqArray;

    // 引用的变量，均为根据输入的数据情况而分配的数组最长长度
    private int[] displ;
    /**
     * Score rows for progDiff: HH and DD hold the forward pass (best score, and best score ending
     * in a gap that consumes the first profile), RR and SS the backward pass, and gS the gap-open
     * value currently folded into SS. Each has nMaxAlignLength + 1 slots, which covers the N + 1
     * columns progDiff uses.
     */
    private int[] HH;
    private int[] DD;
    private int[] RR;
    private int[] SS;
    private int[] gS;

    // 存储比对路径的两个一维数组
    private int[] alnPath1;
    /**
     * Per alignment column, 2 means the row takes its next residue and 1 means it takes a gap;
     * tracePath fills the first alignmentLength entries.
     */
    private int[] alnPath2;

    // 两条序列/profile的长度
    private int prfLength1;
    /**
     * Set from the input lengths in variableInit; openPenalty1 and openPenalty2 treat position 0
     * and these lengths as the ends, where gaps cost nothing.
     */
    private int prfLength2;

    // profile数组
    private int[][] profile1;
    /**
     * Rows are 1-based positions; columns 0..23 score residues, and columns NUMRES and NUMRES + 1
     * hold gap-open and gap-extension costs.
     */
    private int[][] profile2;

    // 比对的长度
    private int alignmentLength = 0;

    // 打分矩阵
    private int[][] matrix;
    /**
     * Set by setPmatrix; a negative min is subtracted from every mapped cell.
     */
    private int min, max;

    // 这4个变量在progDiff中作为参数传递，因此直接设置为全局变量
    private int sb1 = 0;
    /**
     * Start and end of the two ranges aligned; doAlign sets them to the whole of each sequence.
     */
    private int sb2 = 0;
    private int se1 = 0;
    private int se2 = 0;

    double Ag[], Ah[], Bg[], Bh[];

    /**
     * Null until doAlign finishes, so the getters and calSim fail with a NullPointerException if
     * called earlier.
     */
    private StringBuffer[] alignedBuf = null;

    /**
     * Returns the live buffers, so changes made by the caller show up in later getter results.
     */
    public StringBuffer[] getAlignedBuffer() {
        return alignedBuf;
    }

    /**
     * Builds new strings from the buffers each call; both have the same length, one character per
     * alignment column.
     */
    public String[] getAlignedSequences() {
        String[] ret = new String[2];
        ret[0] = alignedBuf[0].toString();
        ret[1] = alignedBuf[1].toString();
        return ret;
    }

    /**
     * Gives fresh arrays, so editing them leaves the stored alignment unchanged.
     */
    public char[][] getAlignedCharArray() {
        char[][] alignedCharArray = new char[2][];
        alignedCharArray[0] = alignedBuf[0].toString().toCharArray();
        alignedCharArray[1] = alignedBuf[1].toString().toCharArray();
        return alignedCharArray;
    }

    /**
     * Passes both gapped strings to a new CompareSeq and returns its similarity value; it requires
     * a finished doAlign.
     */
    public double calSim() {
        simStat = new CompareSeq();
        simStat.calculate(
                alignedBuf[0].toString(), alignedBuf[1].toString());
        return simStat.getSimilarity();
    }

    /**
     * Same as calSim, but passes the strings to CompareSeq's degeneracy-aware calculation.
     */
    public double calSim_degeneracy() {
        simStat = new CompareSeq();
        simStat.calculate_degeneracy(
                alignedBuf[0].toString(), alignedBuf[1].toString());
        return simStat.getSimilarity();
    }

    /**
     * The sequence is only stored here; it is encoded at the next doAlign.
     */
    public void setFirstSequence(String seq) {
        this.seq1 = seq.toCharArray();
    }

    /**
     * Stores the caller's array itself, so changing it before doAlign changes the input.
     */
    public void setFirstSequence(char[] seq) {
        this.seq1 = seq;
    }

    public void setSecondSequence(String seq) {
        this.seq2 = seq.toCharArray();
    }

    public void setSecondSequence(char[] seq) {
        this.seq2 = seq;
    }

    // constructor
    public AlignPair_CLW2_new() {
    }

    /**
     * Only the type is set; the sequences still have to be given through setters or
     * doAlign(String[]).
     */
    public AlignPair_CLW2_new(AlignSeqType alignSeqType) {
        this.alignSeqType = alignSeqType;
    }

    /**
     * Keeps the default DNA type and reads only the first two entries of the array.
     */
    public AlignPair_CLW2_new(String[] sequences) {
        seq1 = sequences[0].toCharArray();
        seq2 = sequences[1].toCharArray();
    }

    // 初始化参数
    public void variableInit() {
        // A matrix already present is kept, so on later runs the first run's choice stays unless
        // setScorematrix replaces it.
        if (scorematrix == null) {
            if (alignSeqType == AlignSeqType.DNA) {
                scorematrix = AlignmentMatrix.getSwgapdnamt();
            } else if (alignSeqType == AlignSeqType.PROTEIN) {
                scorematrix = AlignmentMatrix.getBlosum62mt2();
            }
        }
        // 经处理之后的缺口开启罚分及缺口扩展罚分
        _gapOpen = (int) (dDNAOpenPenalty * GAP_SCALE * gapOpenScale);
        // With the default open value 15.0 the open cost comes out as 1500, and both costs are
        // scaled the same way.
        _gapExtend = (int) (dDNAExtendPenalty * GAP_SCALE * gapExtendScale);

        // A scaled extension that truncates to exactly 666 is stored as 665.
        if (_gapExtend == 666) {
            _gapExtend = 665;
        }
        // Resets the edit-script pointers and lengths so that a second doAlign on the same
        // instance starts from empty.
        lastPrint = 0;
        printPtr = 1;
        alignmentLength = 0;
        sb1 = 0;
        sb2 = 0;
        se1 = 0;
        se2 = 0;
        // Needs seq1 and seq2 to be set first, or reading their lengths throws a
        // NullPointerException.
        prfLength1 = seq1.length;
        prfLength2 = seq2.length;
    }

    /**
     * Replaces both stored sequences with the first two entries and runs the full alignment.
     */
    public void doAlign(String[] sequences) {
        seq1 = sequences[0].toCharArray();
        seq2 = sequences[1].toCharArray();
        this.doAlign();
    }

    /**
     * Each step below reads fields the step before it wrote, so moving a call breaks the ones
     * after it.
     */
    public void doAlign() {
        // 初始化变量
        variableInit();

        // 设定baseCodeXref，用于将碱基转换为数字，之后生成对比矩阵时需要用到此数组
        setXref();

        // One slot longer than the input; the last slot stays 0 unless the input is empty.
        s1 = new int[this.seq1.length + 1];
        s2 = new int[this.seq2.length + 1];

        // 将输入序列转换为碱基代码数组
        encodeSequence(this.seq1, s1);

        encodeSequence(this.seq2, s2);

        // For inputs of 5 and 3 letters the arrays are 6 and 4 long, so this is 6 and the next
        // line gives 10, the largest possible alignment length of 5 + 3 plus spare room.
        longerSeqLength = Math.max(s1.length, s2.length);

        nMaxAlignLength = longerSeqLength * 2 - 2;

        // 构建序列数组
        longerSeqLength--;
        // Needs prfLength1, prfLength2, s1 and s2 to be set already.
        setSeqArray();

        sb1 = 0;
        sb2 = 0;
        // Ends are exclusive, so progDiff receives the full lengths as M and N.
        se1 = prfLength1;
        se2 = prfLength2;

        // displ gets at most one entry per alignment column plus unused slot 0, and 2 × longest
        // length covers every column.
        displ = new int[nMaxAlignLength + 1];

        HH = new int[nMaxAlignLength + 1];
        DD = new int[nMaxAlignLength + 1];
        RR = new int[nMaxAlignLength + 1];
        SS = new int[nMaxAlignLength + 1];
        gS = new int[nMaxAlignLength + 1];

        // the gaps
        int[] gaps = new int[nMaxAlignLength + 1];

        // Each profile holds one sequence, so the equal weight cancels out: ProfileWithSub divides
        // by it and ProfileStandard scales it to 10.
        int[] seqWeight = new int[2];
        for (int i = 0; i < seqWeight.length; i++) {
            seqWeight[i] = 500;
        }

        // 计算对比矩阵
        this.matrix = setPmatrix();

        // 计算第一条序列的profile
        ProfileWithSub profileWithSub = new ProfileWithSub(prfLength1, 0, 1);

        // Counts internal gap positions of the first sequence into gaps, which calcProfileWithSub
        // reads on the next line.
        profileWithSub.calcGapCoeff(s1, gaps, _gapOpen, _gapExtend);
        // Must run before ProfileStandard.calcGapCoeff, which clears gaps and refills it for the
        // second sequence.
        profileWithSub.calcProfileWithSub(
                this.seqArray, gaps, this.matrix, seqWeight);
        profile1 = profileWithSub.getProfile();

        // Arguments 1 and 2 select row 1 of seqArray, the second sequence.
        ProfileStandard profileStandard = new ProfileStandard(prfLength2, 1, 2);

        // Overwrites gaps with the second sequence's counts; only the gap-cost columns of profile2
        // depend on it.
        profileStandard.calcGapCoeff(s2, gaps, _gapOpen, _gapExtend);
        profileStandard.calcStandardProfile(this.seqArray, seqWeight);
        profile2 = profileStandard.getProfile();

        // Fills displ from slot 1 onward; the returned score is not kept.
        progDiff(sb1, sb2, se1 - sb1, se2 - sb2, 0, 0);

        // Allocated after progDiff because only tracePath and addGaps use them.
        alnPath1 = new int[nMaxAlignLength + 1];
        alnPath2 = new int[nMaxAlignLength + 1];

        // 追溯路径
        tracePath(sb1, sb2);

        // 按比对路径在序列数组中插入空格
        addGaps(this.seqArray);

        // 经过插入空格之后的比对序列的最大长度
        longerSeqLength = Math.max(this.seqArray[0].length, this.seqArray[1].length);

        nMaxAlignLength = longerSeqLength * 2 - 2;

        // After addGaps both rows hold alignmentLength + 2 codes, so this leaves alignmentLength +
        // 1 and setAlignedSeq emits exactly alignmentLength characters.
        longerSeqLength--;
        setAlignedSeq();
    }

    /**
     * Drops every '.' and '-' from the given string and keeps all other characters.
     */
    public String unAlign(String str) {
        StringBuffer sBuf = new StringBuffer(str);

        // Walking from the end means a deletion never shifts a character that has not been checked
        // yet.
        for (int i = sBuf.length() - 1; i >= 0; i--) {
            if (sBuf.charAt(i) == '.' || sBuf.charAt(i) == '-') {
                sBuf = sBuf.deleteCharAt(i);
            }
        }

        return sBuf.toString();
    }

    /**
     * Rebuilt on each doAlign so it follows the current sequence type.
     */
    private void setXref() {
        this.defaultBaseCodeXref = new int[NUMRES + 1];

        // 将baseCodeXref[]的所有值设置为-1
        for (int i = 0; i < NUMRES; i++) {
            // Sets entries 0..31 to -1; entries not filled below keep -1 and are skipped when the
            // matrix is read.
            this.defaultBaseCodeXref[i] = -1;
        }

        // For DNA, entry i receives the code of the i-th letter of the DNA order, so only entries
        // 0..16 are filled.
        if (alignSeqType == AlignSeqType.DNA) {
            for (int i = 0; i < nucleicAcidOrder.length(); i++) {
                char c1 = nucleicAcidOrder.charAt(i);
                for (int j = 0; j < aminoAcidCodes.length(); j++) {
                    char c2 = aminoAcidCodes.charAt(j);
                    if (c1 == c2) {
                        this.defaultBaseCodeXref[i] = j;
                        break;
                    }
                }
                // Prints a notice when a matrix letter has no code; the entry stays -1.
                if (this.defaultBaseCodeXref[i] == -1 && (nucleicAcidOrder.charAt(i) != '*')) {
                    System.out.println("nucleic acid %c in matrices.h is not recognised");
                }
            }
        } else if (alignSeqType == AlignSeqType.PROTEIN) {
            for (int i = 0; i < aminoAcidOrder.length(); i++) {
                char c1 = aminoAcidOrder.charAt(i);
                for (int j = 0; j < aminoAcidCodes.length(); j++) {
                    char c2 = aminoAcidCodes.charAt(j);
                    if (c1 == c2) {
                        this.defaultBaseCodeXref[i] = j;
                        break;
                    }
                }
                if (this.defaultBaseCodeXref[i] == -1 && (aminoAcidOrder.charAt(i) != '*')) {
                    System.out.println("residue %c in matrices.h is not recognised");
                }
            }
        }
    }

    /**
     * Input characters map to their index in aminoAcidCodes, so lowercase letters and any other
     * unknown characters get -1.
     */
    private void encodeSequence(char[] seq, int[] encoded) {
        char c = '\0';
        encoded[0] = 0;
        for (int i = 0; i < seq.length; i++) {
            c = seq[i];

            if (c == '-') {
                // '-' gets code 31 so that both profiles count it as a gap and prfScore gives it
                // no residue score.
                encoded[i] = _gapPos2;
            } else {
                // unrecognized characters are encoded as -1
                encoded[i] = aminoAcidCodes.indexOf(c);
            }
        }
    }

    // 根据序列1和序列2构建序列数组
    private void setSeqArray() {
        // Each row holds the codes, then ENDALN at index prfLength, then one spare slot that stays
        // 0.
        this.seqArray = new int[2][];
        this.seqArray[0] = new int[prfLength1 + extraEndElemNum];
        for (int xx = 0; xx < prfLength1; xx++) {
            this.seqArray[0][xx] = s1[xx];
        }
        // Marks the end of the residues; addGaps reads only the slots before it.
        this.seqArray[0][prfLength1] = ENDALN;
        this.seqArray[1] = new int[prfLength2 + extraEndElemNum];
        for (int xx = 0; xx < prfLength2; xx++) {
            this.seqArray[1][xx] = s2[xx];
        }
        this.seqArray[1][prfLength2] = ENDALN;
    }

    // 根据对比矩阵（下三角格式）生成打分矩阵
    private void setMatrix() {
        this.matrix = new int[NUMRES][NUMRES];
        int ix = 0;
        min = max = matrix[0][0];
        // used for matrix format: lower triangle
        for (int i = 0; i < nucleicAcidOrder.length(); i++) {
            ti = defaultBaseCodeXref[i];
            for (int j = 0; j <= i; j++) {
                tj = defaultBaseCodeXref[j];
                if (ti != -1 && tj != -1) {
                    k = scorematrix[ix];
                    if (ti == tj) {
                        matrix[ti][ti] = k * 100;
                    } else {
                        matrix[ti][tj] = k * 100;
                        matrix[tj][ti] = k * 100;
                    }
                    ix++;
                }
            }
        }
        for (int i = 0; i <= 23; i++) {
            for (int j = 1; j <= i; j++) {
                if (matrix[i][j] < min) {
                    min = matrix[i][j];
                }
                if (matrix[i][j] > max) {
                    max = matrix[i][j];
                }
            }
        }

        matrix[defaultBaseCodeXref[0]][defaultBaseCodeXref[4]] = (int) (transitionWeight * matrix[0][0]);
        matrix[defaultBaseCodeXref[4]][defaultBaseCodeXref[0]] = (int) (transitionWeight * matrix[0][0]);
        matrix[defaultBaseCodeXref[2]][defaultBaseCodeXref[11]] = (int) (transitionWeight * matrix[0][0]);
        matrix[defaultBaseCodeXref[11]][defaultBaseCodeXref[2]] = (int) (transitionWeight * matrix[0][0]);
        matrix[defaultBaseCodeXref[2]][defaultBaseCodeXref[12]] = (int) (transitionWeight * matrix[0][0]);
        matrix[defaultBaseCodeXref[12]][defaultBaseCodeXref[2]] = (int) (transitionWeight * matrix[0][0]);
    }

    /**
     * Builds the full symmetric table in GAP_SCALE units. The gap rows and columns 30 and 31 are
     * never written, so they stay 0, and the profiles rely on that.
     */
    private int[][] setPmatrix() {
        int[][] pmatrix = new int[NUMRES][NUMRES];

        int pIntScale = GAP_SCALE;

        int ix = 0;
        // The flat matrix is read one entry per pair (i, j) with j ≤ i where both letters have
        // codes. For DNA that is 17 × 18 / 2 = 153 entries, and for protein 23 × 24 / 2 = 276.
        for (int i = 0; i < 23; i++) {
            ti = defaultBaseCodeXref[i];
            for (int j = 0; j <= i; j++) {
                tj = defaultBaseCodeXref[j];
                if (ti != -1 && tj != -1) {
                    k = scorematrix[ix];
                    if (ti == tj) {
                        // Scores are scaled by GAP_SCALE, so a score of 4 becomes 400.
                        pmatrix[ti][ti] = k * pIntScale;
                    } else {
                        pmatrix[ti][tj] = k * pIntScale;
                        pmatrix[tj][ti] = k * pIntScale;
                    }
                    ix++;
                }
            }
        }

        // The scan runs over table cells 0..23, so it sees only residue codes.
        min = max = pmatrix[0][0];
        for (int i = 0; i <= 23; i++) {
            for (int j = 1; j <= i; j++) {
                if (pmatrix[i][j] < min) {
                    min = pmatrix[i][j];
                }
                if (pmatrix[i][j] > max) {
                    max = pmatrix[i][j];
                }
            }
        }

        // shift all scores so that none is negative
        if (min < 0) {
            // With min −400, every mapped cell rises by 400, so a score of −400 becomes 0 and 500
            // becomes 900; the unmapped gap cells stay 0.
            for (int i = 0; i <= 23; i++) {
                ti = defaultBaseCodeXref[i];
                if (ti != -1) {
                    for (int j = 0; j <= 23; j++) {
                        tj = defaultBaseCodeXref[j];
                        if (tj != -1) {
                            pmatrix[ti][tj] -= min;
                        }
                    }
                }
            }
        }

        // In the DNA order, positions 0, 4, 2, 11 and 12 are A, G, C, T and U. The pairs A/G, C/T
        // and C/U therefore get half the shifted A/A score, for example 250 from 500. These lines
        // run for DNA only and come after the shift, so these cells are not shifted.
        if (alignSeqType == AlignSeqType.PROTEIN) {
            return pmatrix;
        }
        pmatrix[defaultBaseCodeXref[0]][defaultBaseCodeXref[4]] = (int) (transitionWeight * pmatrix[0][0]);
        pmatrix[defaultBaseCodeXref[4]][defaultBaseCodeXref[0]] = (int) (transitionWeight * pmatrix[0][0]);
        pmatrix[defaultBaseCodeXref[2]][defaultBaseCodeXref[11]] = (int) (transitionWeight * pmatrix[0][0]);
        pmatrix[defaultBaseCodeXref[11]][defaultBaseCodeXref[2]] = (int) (transitionWeight * pmatrix[0][0]);
        pmatrix[defaultBaseCodeXref[2]][defaultBaseCodeXref[12]] = (int) (transitionWeight * pmatrix[0][0]);
        pmatrix[defaultBaseCodeXref[12]][defaultBaseCodeXref[2]] = (int) (transitionWeight * pmatrix[0][0]);

        return pmatrix;
    }

    // 参数为第一个序列以及第二个序列的开始位置
    private float tracePath(int tsb1, int tsb2) {
        // Walks the edit script in displ from slot 1 to the last filled slot: 0 pairs one residue
        // from each sequence, a positive k takes k residues of the second sequence against gaps,
        // and a negative −k takes k residues of the first. For the script 2, 0, −1 the path is
        // four columns long.
        int toDo = printPtr - 1;
        int i1 = tsb1;
        int i2 = tsb2;
        int pos = 0;
        int count = 0;
        int res1, res2;
        int k;
        // i1 and i2 follow the residues used so far, and pos the alignment column.
        for (int i = 1; i <= toDo; i++) {
            if (this.displ[i] == 0) {
                res1 = this.s1[i1];
                res2 = this.s2[i2];
                this.alnPath1[pos] = 2;
                this.alnPath2[pos] = 2;
                if ((res1 != _gapPos1) && (res2 != _gapPos2)) {
                    if (res1 == res2) {
                        count++;
                    }
                }
                i1++;
                i2++;
                pos++;
            } else {
                // Row 0 takes gaps (1) while row 1 takes residues (2), and only the second
                // sequence's index moves.
                if ((k = this.displ[i]) > 0) {
                    for (int j = 0; j <= k - 1; j++) {
                        this.alnPath2[pos + j] = 2;
                        this.alnPath1[pos + j] = 1;
                    }
                    i2 += k;
                    pos += k;
                } else {
                    // The mirror case: row 0 takes k residues and row 1 takes k gaps.
                    k = this.displ[i] < 0 ? this.displ[i] * -1 : this.displ[i];
                    for (int j = 0; j <= k - 1; j++) {
                        this.alnPath1[pos + j] = 2;
                        this.alnPath2[pos + j] = 1;
                    }
                    i1 += k;
                    pos += k;
                }
            }
        }
        // alignmentLength fixes the size of the gapped rows that addGaps builds.
        alignmentLength = pos;
        // Counts identical paired codes, scaled by 100; doAlign does not use this value.
        float score = 100 * count;
        return score;
    }

    /**
     * Replaces each row of seqArray with its gapped form: the next residue where the path says 2
     * and _gapPos1 where it says 1, then ENDALN. Both rows come out alignmentLength + 2 long.
     */
    private void addGaps(int[][] seqArray) {
        int ta[] = new int[alignmentLength + 1];
        int ix = 0;
        int i = 0;
        for (i = 0; i < alignmentLength; i++) {
            if (this.alnPath1[i] == 2) {
                // The bound is the residue count, so a path that asks for more residues than the
                // row has gets ENDALN instead of reading past the end.
                if (ix < seqArray[0].length - extraEndElemNum) {
                    ta[i] = seqArray[0][ix];
                } else {
                    ta[i] = ENDALN;
                }
                ix++;
            } else if (this.alnPath1[i] == 1) {
                // Inserted gaps get code 30, which setAlignedSeq prints as '-'.
                ta[i] = _gapPos1;
            } else {
                System.out.println("Error in aln_path.");
            }
        }
        ta[i] = ENDALN;

        int tmpArray[] = Arrays.copyOfRange(seqArray[0], 0, seqArray[0].length);
        // The new row is sized to the alignment; the copied old codes are overwritten below
        // wherever the alignment reaches.
        seqArray[0] = new int[alignmentLength + extraEndElemNum];
        for (int x = 0; x < tmpArray.length; x++) {
            seqArray[0][x] = tmpArray[x];
        }
        for (i = 0; i < alignmentLength; i++) {
            seqArray[0][i] = ta[i];
        }
        // ENDALN again marks the end, now after the last alignment column.
        seqArray[0][alignmentLength] = ENDALN;

        ix = 0;
        for (i = 0; i < alignmentLength; i++) {
            if (this.alnPath2[i] == 2) {
                if (ix < seqArray[1].length - extraEndElemNum) {
                    ta[i] = seqArray[1][ix];
                } else {
                    ta[i] = ENDALN;
                }
                ix++;
            } else if (this.alnPath2[i] == 1) {
                ta[i] = _gapPos1;
            } else {
                System.out.println("Error in aln_path.");
            }
        }

        // ta is reused for the second row, so its end slot is written again.
        ta[i] = ENDALN;

        tmpArray = Arrays.copyOfRange(seqArray[1], 0, seqArray[1].length);
        seqArray[1] = new int[alignmentLength + extraEndElemNum];
        for (int x = 0; x < tmpArray.length; x++) {
            seqArray[1][x] = tmpArray[x];
        }
        for (i = 0; i < alignmentLength; i++) {
            seqArray[1][i] = ta[i];
        }
        seqArray[1][alignmentLength] = ENDALN;
    }

    // 由编码后的序列生成比对结果字符串
    private void setAlignedSeq() {
        // Decodes each column back to a letter: codes 0..23 become their letter, and every other
        // code (30, 31, −1, ENDALN) becomes '-'. Code 30 prints '-' and code 2 prints 'C'.
        this.alignedBuf = new StringBuffer[2];
        this.alignedBuf[0] = new StringBuffer();
        this.alignedBuf[1] = new StringBuffer();
        int val1, val2;
        // The loop bound is alignmentLength, set by the decrement in doAlign.
        for (int i = 0; i < longerSeqLength - 1; i++) {
            val1 = this.seqArray[0][i];
            val2 = this.seqArray[1][i];
            char residue1 = 0;
            // Also catches −1, the code for unknown input characters, so they appear as gaps.
            if (val1 >=0 && val1 <=23)
            {
                residue1 = aminoAcidCodes.charAt(this.seqArray[0][i]);
            } else {
                residue1 = '-';
            }
            this.alignedBuf[0].append(residue1);
            char residue2 = 0;
            if (val2 >= 0 && val2 <= 23)
            {
                residue2 = aminoAcidCodes.charAt(this.seqArray[1][i]);
            } else {
                residue2 = '-';
            }
            this.alignedBuf[1].append(residue2);
        }
    }

    //		Function: diff

    //  A,B = start offsets of the sequences to align
    //  M,N = length of sequence A,B respectively
    //  displ = array for the displacement vector resulting from the
    // 		diff traceback
    //  printPtr = pointer to the first free location in displ
    //  lastPrint = displacement of the last pick-up in displ
    //  tb, te = gap penalties at the beginning and
    //      end of the sequences A,B
    //  diff locates the midpoint of the best alignment
    //      by traversing the edit graph from left to right,
    //      then right to left. Left-to-right values are
    //      stored in HH, DD, while the right-to-left values
    //      are stored in RR, SS.

    private int diff(int A, int B, int M, int N, int tb, int te) {
        int t;
        int midj;
        int midh;
        int midi;
        int type;
        int hh;

        // STEP 1 :  if sequence B is empty...
        if (N <= 0) {
            if (M > 0) {
                del(M);        // delete A
            }
            return (-tbgap(M, tb));
        }

        // STEP 2 :  if sequence A is empty...
        if (M <= 1) {
            if (M <= 0) {
                add(N);        // insert B
                return (-tbgap(N, tb));
            }
            // sequence A has 1 symbol only  A只有一个残基
            // midh = cost of A matching the end of B
            midh = -(tb + _gapExtend) - tegap(N, te);
            hh = -(te + _gapExtend) - tbgap(N, tb);
            if (hh > midh) {
                midh = hh;
            }
            midj = 0;
            // find the best match of s1[1] along s2[1..N]
            for (int j = 1; j <= N; j++) {
                hh = calcScore(1, j, A, B) - tegap(N - j, te) - tbgap(j - 1, tb);
                if (hh > midh) {
                    midh = hh;
                    midj = j;
                }
            }
            if (midj == 0) {
                del(1);
                add(N);
            } else {
                if (midj > 1) {
                    add(midj - 1);
                }
                displ[printPtr++] = 0;
                lastPrint = 0;
                if (midj < N) {
                    add(N - midj);
                }
            }
            return midh;            // return the score of the best alignment
        }

        // STEP 3 :  Divide sequence A in two halves
        midi = M / 2;        // midpoint of A
        HH[0] = 0;
        t = -tb;
        for (int j = 1; j <= N; j++) {
            HH[j] = t -= _gapExtend;
            DD[j] = t - _gapOpen;
        }

        t = -tb;
        for (int i = 1; i <= midi; i++) {
            int s = HH[0];
            HH[0] = hh = t = t - _gapExtend;
            int f = t - _gapOpen;

            // cycle along the two sequences
            for (int j = 1; j <= N; j++) {
                if ((hh = hh - _gapOpen - _gapExtend) > (f -= _gapExtend)) {
                    f = hh;
                }
                int e;
                if ((hh = HH[j] - _gapOpen - _gapExtend) > (e = DD[j] - _gapExtend)) {
                    e = hh;
                }

                hh = s + calcScore(i, j, A, B);        // max [(i-1,j-1); i,j is paired]
                if (f > hh) {
                    hh = f;
                }
                if (e > hh) {
                    hh = e;
                }
                s = HH[j];
                HH[j] = hh;
                DD[j] = e;
            }
        }
        DD[0] = HH[0];

/*******************************************
 * Now, beginning at position (A+M,B+N), work backwards.
 *******************************************/
        RR[N] = 0;
        t = -te;
        for (int j = N - 1; j >= 0; j--) {
            RR[j] = t -= _gapExtend;
            SS[j] = t - _gapOpen;
        }

        t = -te;
        for (int i = M - 1; i >= midi; i--) {
            int s = RR[N];

            RR[N] = hh = t = t - _gapExtend;

            int f = t - _gapOpen;
            for (int j = N - 1; j >= 0; j--) {
                if ((hh = hh - _gapOpen - _gapExtend) > (f -= _gapExtend)) {
                    f = hh;
                }
                int e;
                if ((hh = RR[j] - _gapOpen - _gapExtend) > (e = SS[j] - _gapExtend)) {
                    e = hh;
                }
                hh = s + calcScore(i + 1, j + 1, A, B);
                if (f > hh) {
                    hh = f;
                }
                if (e > hh) {
                    hh = e;
                }
                s = RR[j];
                RR[j] = hh;
                SS[j] = e;
            }
        }
        SS[N] = RR[N];

/*****************************************************
 *
 *                MIDPOINT DETERMINATION
 *
 * The sum of the forward and reverse scores for the edit graph
 * are calculated, and the node with the highest score is noted.
 *
 *****************************************************/

        midh = HH[0] + RR[0];
        midj = 0;
        type = 1;
        for (int j = 0; j <= N; j++) {
            hh = HH[j] + RR[j];
            // This is to obtain a more even alignment
            if (hh >= midh) {
                if (hh > midh || ((HH[j] != DD[j]) && (RR[j] == SS[j]))) {
                    midh = hh;
                    midj = j;
                }
            }
        }

        // for gaps in seq1
        for (int j = N; j >= 0; j--) {
            hh = DD[j] + SS[j] + _gapOpen;
            if (hh > midh) {
                midh = hh;
                midj = j;
                type = 2;
            }
        }

/*****
 Step4.  Conquer recursively around the midpoint
*****/

        if (type == 1) {
            diff(A, B, midi, midj, tb, _gapOpen);
            diff(A + midi, B + midj, M - midi, N - midj, _gapOpen, te);
        } else {
            diff(A, B, midi - 1, midj, tb, 0);
            del(2);
            diff(A + midi + 1, B + midj, M - midi - 1, N - midj, 0, te);
        }

        return (midh);            // return the score of the best alignment
    }

    private void add(int v) {
        if (lastPrint < 0) {
            this.displ[printPtr - 1] = v;
            this.displ[printPtr++] = lastPrint;
        } else {
            this.displ[printPtr++] = v;
            lastPrint = v;
        }

    }

    private void del(int k) {
        if (lastPrint < 0) {
            lastPrint = this.displ[printPtr - 1] -= k;
        } else {
            lastPrint = this.displ[printPtr++] = -k;
        }
    }

    int calcScore(int iat, int jat, int v1, int v2) {
        return this.matrix[this.s1[v1 + iat]][this.s2[v2 + jat]];
    }

    /**
     * n and m are 1-based positions like the profile rows, hence the −1 when reading s1 and s2.
     */
    int calcScore(int n, int m) {
        // A code outside the table, such as -1, scores as a gap, which is how the profiles count it.
        int c1 = this.s1[n - 1] < 0 ? _gapPos1 : this.s1[n - 1];
        int c2 = this.s2[m - 1] < 0 ? _gapPos1 : this.s2[m - 1];
        return this.matrix[c1][c2];
    }

    // tb, te = the termini gap penalties
    private int tbgap(int k, int tb) {
        if (k <= 0) {
            return 0;
        }
        return tb + _gapExtend * k;
    }

    private int tegap(int k, int te) {
        if (k <= 0) {
            return 0;
        }
        return te + _gapExtend * k;
    }

    /**
     * Dot product of two profile rows over residue columns 0..23, divided by 10. For seq1 'A'
     * against seq2 'G', with no gap at that position, profile1's row is matrix[0][·] and
     * profile2's row is 10 at column 6. The sum is 10 × matrix[0][6], and the result is
     * matrix[0][6].
     */
    private int prfScore(int n, int m) {
        int score = 0;

        int _maxAA = 23;

        for (int ix = 0; ix <= _maxAA; ix++) {
            score += profile1[n][ix] * profile2[m][ix];
        }
        // Integer division; the factor 10 here undoes the 10 written by calcStandardProfile.
        return score / 10;
    }


    /**
     * Prints the two aligned strings on separate lines, and needs a finished doAlign.
     */
    public void print() {
        System.out.println(this.alignedBuf[0].toString());
        System.out.println(this.alignedBuf[1].toString());
    }


    // 用于计算profile1的profile数组
    private class ProfileWithSub {
        /**
         * Profile rows hold, per position, substitution scores in columns 0..23, gap codes in 30
         * and 31, the gap-open cost in column 32 and the extension cost in column 33.
         */
        private final int LENCOL = NUMRES + 1;    // 33
        private final int GAPCOL = NUMRES;        // 32

        private int[][] profile;    // 序列/profile的profile

        /**
         * Used only when a gap count is negative, in which case it scales up the open cost.
         */
        private int gapDist = 4;

        /**
         * Multiplies the open-cost scale at positions that have gaps; 1.0 leaves it unchanged.
         */
        private float reducedGap = 1.0f;

        /**
         * Copied from gapDist at the start of calcGapCoeff.
         */
        private int gdist;

        private int prfLength;      // 序列/profile的长度

        // 汇总序列的起始位置
        private int firstSeq = 0;

        // 汇总序列的终止位置
        private int lastSeq = 1;

        // 构造函数
        private ProfileWithSub(int pLength, int f, int l) {
            // f and l select rows f to l − 1 of seqArray; here that is one sequence.
            this.prfLength = pLength;
            this.firstSeq = f;
            this.lastSeq = l;

            // Two spare rows, so position j sits in row j + 1 and row prfLength + 1 is never
            // filled.
            this.profile = new int[this.prfLength + 2][LENCOL + 2];
        }

        // 获取profile
        private int[][] getProfile() {
            return this.profile;
        }

        // 计算每个位置的缺口开启罚分(GAPCOL)及缺口扩展罚分(LENCOL)
        // gaps被两条序列公共使用，因此为形参
        private void calcGapCoeff(int[] sequence, int[] gaps, int gapCoef, int lenCoef) {
            // 汇总序列的残基代码的最大值
            int _maxAA = 23;

            //汇总序列的序列数目
            int _numSeq = this.lastSeq - this.firstSeq;

            // 值为4
            this.gdist = this.gapDist;

            // 序列中第一个残基的位置
            int is = 0;

            // 序列中最后一个残基之后的位置
            int ie = this.prfLength;

            // 向右移动，遇到残基时停止
            for (int j = 0; j < this.prfLength; j++) {
                // Leading and trailing codes outside 0..23 are end gaps and are skipped; only gaps
                // between the first and last residue are counted.
                int c = sequence[j];
                if (c >= 0 && c <= _maxAA) break;
                is++;
            }
            // 向左移动，遇到残基时停止
            for (int j = prfLength - 1; j >= 0; j--) {
                int c = sequence[j];
                if (c >= 0 && c <= _maxAA) break;
                ie--;
            }
            // 加上位于序列中间位置的gap
            for (int j = is; j < ie; j++) {
                // For codes 31, 0, 31, 2, 31, is ends at 1 and ie at 4, so only index 2 is
                // counted. An unknown −1 inside the residues is also counted.
                if (sequence[j] < 0 || sequence[j] > _maxAA) {
                    gaps[j]++;
                }
            }

            //保存原始位置的缺口数
            int[] gapPos = new int[prfLength + 2];
            // The copy keeps the counts from the gaps loop for the cost rules below.
            for (int i = 0; i < prfLength; i++) {
                gapPos[i] = gaps[i];
            }

            for (int j = 0; j < prfLength; j++) {
                // A position without an internal gap pays the full costs, e.g. 1500 to open by
                // default.
                if (gapPos[j] <= 0) {
                    //  如果第j个位置没有缺口
                    profile[j + 1][GAPCOL] = gapCoef;
                    profile[j + 1][LENCOL] = lenCoef;

                    if (gapPos[j] < 0) {
                        profile[j + 1][GAPCOL] *= 2.0 + 2.0 * (gdist + gapPos[j]) / gdist;
                    }
                } else {
                    // gap的比例，gap越多罚分越小
                    float scale = (float) (_numSeq - gaps[j]) / _numSeq * reducedGap;
                    // With one sequence and a gap here, scale is (1 − 1) / 1 = 0, so the open cost
                    // becomes 0 and is then raised to 1.
                    profile[j + 1][GAPCOL] = (int) (scale * gapCoef);
                    // Extension at a gap position is half the base, e.g. 665 becomes 332.
                    profile[j + 1][LENCOL] = (int) (0.5 * lenCoef);
                }
                //调整第j个位置的缺口开启罚分
                if (profile[j + 1][GAPCOL] <= 0) profile[j + 1][GAPCOL] = 1;

                //调整第j个位置的缺口扩展罚分
                if (profile[j + 1][LENCOL] <= 0) profile[j + 1][LENCOL] = 1;
            }
            // 第0个位置及末尾位置的缺口开启罚分及缺口扩展罚分均为0
            profile[0][GAPCOL] = 0;
            profile[0][LENCOL] = 0;

            // Row 0 and the row of the last position are zeroed after the loop, overwriting the
            // last position's costs; openPenalty1 also returns 0 at both of those ends.
            profile[prfLength][GAPCOL] = 0;
            profile[prfLength][LENCOL] = 0;
        }//end calcGapCoeff

        // 计算profile的函数，使用打分矩阵
        void calcProfileWithSub(int[][] sequence, int[] gaps, int[][] matrix, int[] seqWeight) {
            // For each position and each residue res, stores the weighted average of matrix[seq
            // residue][res], scaled by the share of sequences without a gap there.
            int _maxAA = 23;

            // weighting[code][col] sums the weights of the sequences that have that code at that
            // column.
            int[][] weighting = new int[NUMRES + 2][prfLength + 2];

            int _numSeq = this.lastSeq - this.firstSeq;

            // With one sequence of weight 500, sum2 is 500.
            int sum2 = 0;
            for (int seq = this.firstSeq; seq < this.lastSeq; seq++) {
                sum2 += seqWeight[seq];
            }

            // assign weights to each residue
            for (int col = 0; col < prfLength; col++) {
                for (int aa = 0; aa <= _maxAA; aa++) {
                    weighting[aa][col] = 0;
                    for (int seq = this.firstSeq; seq < this.lastSeq; seq++) {
                        // Only codes 0..23 count here, so unknown −1 adds no residue weight.
                        if (aa == sequence[seq][col]) {
                            weighting[aa][col] += seqWeight[seq];
                        }
                    }
                }
                // assign weight to gaps at this position
                weighting[_gapPos1][col] = 0;
                for (int seq = firstSeq; seq < lastSeq; seq++) {
                    if (_gapPos1 == sequence[seq][col]) {
                        weighting[_gapPos1][col] += seqWeight[seq];
                    }
                }
                weighting[_gapPos2][col] = 0;
                for (int seq = firstSeq; seq < lastSeq; seq++) {
                    if (_gapPos2 == sequence[seq][col]) {
                        weighting[_gapPos2][col] += seqWeight[seq];
                    }
                }
            }//end for col

            for (int pos = 0; pos < prfLength; pos++) {
                // 如果该位置的gap数与比对序列的条数相等
                if (gaps[pos] == _numSeq) {
                    // Column fully gapped: the row is filled from the gap column of the matrix,
                    // which is all 0, so this position scores 0 against any residue of the second
                    // sequence.
                    for (int res = 0; res <= _maxAA; res++) {
                        profile[pos + 1][res] = matrix[res][_gapPos1];
                    }
                    profile[pos + 1][_gapPos1] = matrix[_gapPos1][_gapPos1];

                    profile[pos + 1][_gapPos2] = matrix[_gapPos2][_gapPos1];
                } else {

                    // With one sequence this branch runs only when gaps[pos] is 0, so scale is 1.
                    float scale = (float) (_numSeq - gaps[pos]) / _numSeq;

                    for (int res = 0; res <= _maxAA; res++) {
                        int f = 0;
                        for (int aa = 0; aa <= _maxAA; aa++) {
                            f += weighting[aa][pos] * matrix[aa][res];
                        }
                        f += weighting[_gapPos1][pos] * matrix[_gapPos1][res];
                        f += weighting[_gapPos2][pos] * matrix[_gapPos2][res];
                        // With one sequence of weight 500 holding code a, f is 500 ×
                        // matrix[a][res], so the row comes back to matrix[a][res]. End-gap '-' and
                        // unknown codes give 0 in every column.
                        profile[pos + 1][res] = (int) (((float) f / sum2) * scale);
                    }

                    // The two gap columns get the same weighted average against gap codes 30 and
                    // 31.
                    int f = 0;
                    for (int aa = 0; aa <= _maxAA; aa++) {
                        f += weighting[aa][pos] * matrix[aa][_gapPos1];
                    }
                    f += weighting[_gapPos1][pos] * matrix[_gapPos1][_gapPos1];
                    f += weighting[_gapPos2][pos] * matrix[_gapPos2][_gapPos1];

                    // 计算gap的profile
                    profile[pos + 1][_gapPos1] = (int) (((float) f / sum2) * scale);

                    f = 0;
                    for (int aa = 0; aa <= _maxAA; aa++) {
                        f += weighting[aa][pos] * matrix[aa][_gapPos2];
                    }
                    f += weighting[_gapPos1][pos] * matrix[_gapPos1][_gapPos2];
                    f += weighting[_gapPos2][pos] * matrix[_gapPos2][_gapPos2];
                    // 计算gap的profile
                    profile[pos + 1][_gapPos2] = (int) (((float) f / sum2) * scale);
                }
            }//end for pos
        }//end function
    }//end ProfileWithSub

    // 用于计算profile2的profile数组
    private class ProfileStandard {
        /**
         * Same column layout as ProfileWithSub, but columns 0..23 hold weighted residue
         * frequencies, not scores.
         */
        private final int LENCOL = NUMRES + 1;    // 33
        private final int GAPCOL = NUMRES;        // 32

        private int[][] profile;    // 序列/profile的profile

        private int gapDist = 4;

        private float reducedGap = 1.0f;

        private int gdist;

        private int prfLength;      // 序列/profile的长度

        // 汇总序列的起始位置
        private int firstSeq = 0;

        // 汇总序列的终止位置
        private int lastSeq = 1;

        // 构造函数
        private ProfileStandard(int pLength, int f, int l) {
            // f = 1 and l = 2 in doAlign select the second row of seqArray.
            this.prfLength = pLength;
            this.firstSeq = f;
            this.lastSeq = l;

            this.profile = new int[this.prfLength + 2][LENCOL + 2];
        }

        // 计算每个位置的缺口开启罚分(GAPCOL)及缺口扩展罚分(LENCOL)
        // gaps被两条序列公共使用，因此为形参，此处先清零
        private void calcGapCoeff(int[] sequence, int[] gaps, int gapCoef, int lenCoef) {
            // 汇总序列的残基代码的最大值
            int _maxAA = 23;

            //汇总序列的序列数目
            int _numSeq = this.lastSeq - this.firstSeq;

            // Clears gaps first, so the counts from the first sequence do not carry over into this
            // one.
            for (int j = 0; j < this.prfLength; j++) {
                gaps[j] = 0;
            }

            // 值为4
            this.gdist = this.gapDist;

            // 序列中第一个残基的位置
            int is = 0;

            // 序列中最后一个残基之后的位置
            int ie = this.prfLength;

            // 向右移动，遇到残基时停止
            for (int j = 0; j < this.prfLength; j++) {
                int c = sequence[j];
                if (c >= 0 && c <= _maxAA) break;
                is++;
            }
            // 向左移动，遇到残基时停止
            for (int j = (prfLength - 1); j >= 0; j--) {
                int c = sequence[j];
                if (c >= 0 && c <= _maxAA) break;
                ie--;
            }
            // 加上位于序列中间位置的gap
            for (int j = is; j < ie; j++) {
                if (sequence[j] < 0 || sequence[j] > _maxAA)
                {
                    gaps[j]++;
                }
            }

            //保存原始位置的缺口数
            int[] gapPos = new int[prfLength + 2];
            for (int i = 0; i < prfLength; i++) {
                gapPos[i] = gaps[i];
            }

            // Same cost rules as ProfileWithSub.calcGapCoeff.
            for (int j = 0; j < prfLength; j++) {
                if (gapPos[j] <= 0) {
                    //  如果第j个位置没有缺口
                    profile[j + 1][GAPCOL] = gapCoef;
                    profile[j + 1][LENCOL] = lenCoef;

                    if (gapPos[j] < 0) {
                        profile[j + 1][GAPCOL] *= 2.0 + 2.0 * (gdist + gapPos[j]) / gdist;
                    }
                } else {
                    // gap的比例，gap越多罚分越小
                    float scale = (float) (_numSeq - gaps[j]) / _numSeq * reducedGap;

                    //  缺口开启罚分与scale的大小有关
                    profile[j + 1][GAPCOL] = (int) (scale * gapCoef);

                    //  缺口延伸罚分
                    profile[j + 1][LENCOL] = (int) (0.5 * lenCoef);
                }
                //调整第j个位置的缺口开启罚分
                if (profile[j + 1][GAPCOL] <= 0) profile[j + 1][GAPCOL] = 1;

                //调整第j个位置的缺口扩展罚分
                if (profile[j + 1][LENCOL] <= 0) profile[j + 1][LENCOL] = 1;
            }
            // 第0个位置及末尾位置的缺口开启罚分及缺口扩展罚分均为0
            profile[0][GAPCOL] = 0;
            profile[0][LENCOL] = 0;

            profile[prfLength][GAPCOL] = 0;
            profile[prfLength][LENCOL] = 0;
        }//end calcGapCoeff

        // 计算profile的函数，按序列权重统计各残基的频率
        private void calcStandardProfile(int[][] sequence, int[] seqWeight) {
            // Each row gets 10 × (weight holding that code) / (total weight) per code. With one
            // sequence, that is 10 in the column of its code and 0 elsewhere.
            int _maxAA = 23;

            int i;

            for (int r = 0; r < prfLength; r++) {
                int sum1 = 0;
                int sum2 = 0;
                int d = 0;
                for (i = firstSeq; i < lastSeq; i++) {
                    // Recomputed for every position; with one sequence of weight 500 it is always
                    // 500.
                    sum2 += seqWeight[i];
                }
                // Zero total weight would divide by zero, so the row is set to 0.
                if (sum2 == 0) {
                    for (d = 0; d <= _maxAA; d++) {
                        profile[r + 1][d] = 0;
                    }
                    profile[r + 1][_gapPos1] = 0;
                    profile[r + 1][_gapPos2] = 0;
                } else {
                    for (d = 0; d <= _maxAA; d++) {
                        sum1 = 0;
                        for (i = firstSeq; i < lastSeq; i++) {
                            if (d == sequence[i][r]) {
                                sum1 += seqWeight[i];
                            }
                        }
                        // For 'G' at this position, column 6 gets 10 × 500 / 500 = 10.
                        profile[r + 1][d] = (int) (10.0f * sum1 / sum2);
                    }

                    sum1 = 0;
                    for (i = firstSeq; i < lastSeq; i++) {
                        if (_gapPos1 == sequence[i][r]) {
                            sum1 += seqWeight[i];
                        }
                    }
                    // Input '-' (code 31) puts 10 in the _gapPos2 column, which prfScore does not
                    // read.
                    profile[r + 1][_gapPos1] = (int) (10.0f * sum1 / sum2);

                    sum1 = 0;
                    for (i = firstSeq; i < lastSeq; i++) {
                        if (_gapPos2 == sequence[i][r]) {
                            sum1 += seqWeight[i];
                        }
                    }
                    profile[r + 1][_gapPos2] = (int) (10.0f * sum1 / sum2);
                }
            }//end for r
        }//end calcStandardProfile

        // 获取profile的值的函数
        private int[][] getProfile() {
            return this.profile;
        }
    }//end class ProfileStandard


    //		Function: progDiff

    //  A,B = start offsets of the profiles to align
    //  M,N = length of profile A,B respectively
    //  go1, go2 = whether gap-open penalties apply at the beginning
    //      and end of the profiles
    //  The midpoint of the best alignment is located by traversing
    //      the edit graph from left to right (HH, DD),
    //      then right to left (RR, SS, gS), and the halves are
    //      aligned recursively.

    int progDiff(int A, int B, int M, int N, int go1, int go2) {
        // STEP 1 :  if sequence B is empty
        if (N <= 0) {
            // No columns of B left: every residue of A becomes one deletion run. The recursive
            // calls below ignore the returned scores; only the displ entries shape the alignment.
            if (M > 0)
            {
                progDel(M);
            }

            // Charges gapPenalty1 from this corner; at the outer ends it returns 0.
            return (-gapPenalty1(A, B, M));
        }

        int hh;
        int midh;
        int midj;
        int midi;
        int type = 1;
        int t;
        int e;

        // STEP 2 :  if sequence A has 1 symbol only
        if (M <= 1) {
            if (M <= 0) {
                // Only B remains, so all N residues become an insertion run.
                progAdd(N);
                return (-gapPenalty2(A, B, N));                    // M=0,N>0 时的罚分
            }

            // go1 == 0 means the caller already charged the gap opening before this block, so
            // dropping the single residue of A charges only the insertions.
            if (go1 == 0) {
                midh = -gapPenalty1(A + 1, B + 1, N);            // delete M & skip N
            } else {
                midh = -gapPenalty2(A + 1, B, 1) - gapPenalty1(A + 1, B + 1, N);
            }
            midj = 0;

            for (int j = 1; j <= N; j++) {
                // Prints both positions and the two scores when the profile score and the direct
                // matrix score differ.
                if (prfScore(A + 1, B + j) != calcScore(A + 1, B + j)) {
                    System.out.println((A + 1) + "\t" + (B + j) + "\t" + prfScore(A + 1, B + j) + "\t" + calcScore(A + 1, B + j));
                }
                // Score for pairing A's only residue with B residue j: insertions for B residues
                // 1..j−1 before, the match, and insertions for the remaining N − j after.
                // gapPenalty1 gives 0 for an empty run, so j = 1 and j = N have a gap on one side
                // only.
                hh = -gapPenalty1(A, B + 1, j - 1) + prfScore(A + 1, B + j) - gapPenalty1(A + 1, B + j + 1, N - j);
                if (hh > midh) {
                    midh = hh;
                    midj = j;
                }
            }
            // No match beats the baseline: all of B is inserted, then A's residue is deleted, in
            // that order in the script.
            if (midj == 0) {
                progAdd(N);
                progDel(1);
            } else {
                if (midj > 1) {
                    progAdd(midj - 1);
                }
                // Match at midj: the insertions before it, one paired column, then the insertions
                // after.
                progAlign();
                if (midj < N) {
                    progAdd(N - midj);
                }
            }
            return (midh);
        }

        // STEP 3 :  divide A in half
        midi = M / 2;
        // Forward pass
        HH[0] = 0;
        // Row 0, where no residue of A is used yet, is a horizontal gap run: one open cost plus j
        // extensions. At the top call A is 0, so both costs are 0 and leading gaps against the
        // first sequence are free.
        t = -openPenalty1(A, B + 1);
        int tl = -extPenalty1(A, B + 1);

        // DD starts at the row value less an open cost, so a vertical gap begun later pays only
        // extensions.
        for (int j = 1; j <= N; j++) {
            HH[j] = t += tl;
            DD[j] = t - openPenalty2(A + 1, B + j);
        }

        // Column 0 is a vertical run down A; with go1 == 0 it starts at 0 because the opening was
        // charged in the caller.
        if (go1 == 0) {
            t = 0;
        } else {
            t = -openPenalty2(A + 1, B);
        }

        tl = -extPenalty2(A + 1, B);
        // Forward pass over the top half: HH[j] becomes the best score reaching (i, j), and s
        // carries the old HH[j − 1] for the diagonal move.
        for (int i = 1; i <= midi; i++) {
            int s = HH[0];
            HH[0] = hh = t += tl;
            int f = t - openPenalty1(A + i, B + 1);

            for (int j = 1; j <= N; j++) {
                int g = openPenalty1(A + i, B + j);
                int h = extPenalty1(A + i, B + j);

                // f is the best score ending in a horizontal gap: either open a new one from the
                // cell to the left (open + extension) or extend f.
                if ((hh = hh - g - h) > (f -= h)) {
                    f = hh;
                }

                g = openPenalty2(A + i, B + j);
                h = extPenalty2(A + i, B + j);

                // e is the same for a vertical gap, built from the row above: open from HH[j] or
                // extend DD[j].
                if ((hh = HH[j] - g - h) > (e = DD[j] - h)) {
                    e = hh;
                }

                // The diagonal move pairs position A + i with position B + j through their profile
                // rows.
                hh = s + prfScore(A + i, B + j);
                if (f > hh) {
                    hh = f;
                }

                if (e > hh) {
                    hh = e;
                }

                s = HH[j];
                HH[j] = hh;
                DD[j] = e;
            }
        }
        // Column 0 has no diagonal, so its vertical-gap value equals its best score.
        DD[0] = HH[0];

/*****************************************************
 *
 *                   BACKWARD PASS
 * Now, beginning at position (A+M,B+N), work backwards.
 *
 *****************************************************/
        RR[N] = 0;
        // The backward pass starts at the far corner; at the top call A + M is prfLength1, so
        // trailing horizontal gaps are free.
        tl = 0;

        for (int j = N - 1; j >= 0; j--) {
            int g = -openPenalty1(A + M, B + j + 1);
            tl = tl - extPenalty1(A + M, B + j + 1);
            RR[j] = g + tl;
            SS[j] = RR[j] - openPenalty2(A + M, B + j);
            // Records the open cost now folded into SS[j], so later rows can swap it for their
            // own.
            gS[j] = openPenalty2(A + M, B + j);
        }

        tl = 0;
        for (int i = M - 1; i >= midi; i--) {
            int s = RR[N];

            int g = 0;
            // go2 == 0 means the gap opening at the end was charged elsewhere, so the last
            // column's vertical run pays only extensions.
            if (go2 == 0) {
                g = 0;
            } else {
                g = -openPenalty2(A + i + 1, B + N);
            }

            tl = tl - extPenalty2(A + i + 1, B + N);
            RR[N] = hh = g + tl;
            t = openPenalty1(A + i, B + N);
            int f = RR[N] - t;

            for (int j = N - 1; j >= 0; j--) {

                g = openPenalty1(A + i, B + j + 1);
                int h = extPenalty1(A + i, B + j + 1);

                // f is stored with the previous column's open cost already taken off; subtracting
                // g and adding back t moves that charge to this column.
                if ((hh = hh - g - h) > (f = f - h - g + t)) {
                    f = hh;
                }

                t = g;

                g = openPenalty2(A + i + 1, B + j);
                h = extPenalty2(A + i + 1, B + j);
                hh = RR[j] - g - h;
                // On the first backward row, SS already holds this row's own open cost from the
                // setup loop; on later rows it is swapped from row i + 2 to row i + 1, and gS
                // keeps the cost now in use.
                if (i == M - 1) {
                    e = SS[j] - h;
                } else {
                    e = SS[j] - h - g + openPenalty2(A + i + 2, B + j);
                    gS[j] = g;
                }

                if (hh > e) {
                    e = hh;
                }

                hh = s + prfScore(A + i + 1, B + j + 1);

                if (f > hh) {
                    hh = f;
                }

                if (e > hh) {
                    hh = e;
                }

                s = RR[j];
                RR[j] = hh;
                SS[j] = e;
            }
        }
        SS[N] = RR[N];
        // Open cost for the gap column at the midpoint row, used by the type-2 test.
        gS[N] = openPenalty2(A + midi + 1, B + N);

/*****************************************************
 *
 *                MIDPOINT DETERMINATION
 * The sum of the forward and reverse scores for the edit graph
 * are calculated, and the node with the highest score is noted.
 *
 *****************************************************/
        midh = HH[0] + RR[0];
        // Type 1 means the best path crosses the midpoint row at (midi, midj); type 2 means it
        // crosses inside a vertical gap.
        midj = 0;
        type = 1;

        // The later j wins a tie when the forward path there is not in a vertical gap but the
        // backward path is.
        for (int j = 0; j <= N; j++) {
            hh = HH[j] + RR[j];

            if (hh >= midh) {
                if (hh > midh || ((HH[j] != DD[j]) && (RR[j] == SS[j]))) {
                    midh = hh;
                    midj = j;
                }
            }
        }
        // A vertical gap that runs through the midpoint row is charged an opening in both halves,
        // so adding gS[j] refunds one of them. Scanning from N down with a strict > keeps the
        // largest such j.
        for (int j = N; j >= 0; j--) {
            hh = DD[j] + SS[j] + gS[j];

            if (hh > midh) {
                midh = hh;
                midj = j;
                type = 2;
            }
        }

/*****************************************************
 * Conquer recursively around the midpoint
 *****************************************************/
        if (type == 1) {
            // The left half is aligned first so its displ entries come before the right half's;
            // the inner ends get go flags of 1 because a gap there has not been charged.
            progDiff(A, B, midi, midj, go1, 1);
            progDiff(A + midi, B + midj, M - midi, N - midj, 1, go2);
        } else {
            // The vertical gap takes A's residues midi and midi + 1 as two deletions between the
            // halves. For M = 5, midi = 2, that gives 1 residue left, 2 deleted and 2 right; the
            // zero flags stop the halves from charging that gap's opening again.
            progDiff(A, B, midi - 1, midj, go1, 0);
            progDel(2);
            progDiff(A + midi + 1, B + midj, M - midi - 1, N - midj, 0, go2);
        }

        return (midh);
    }

    // DEL
    void progDel(int k) {
        // A deletion right after another deletion lengthens it, so −2 followed by progDel(1)
        // becomes −3.
        if (lastPrint < 0) {
            lastPrint = displ[printPtr - 1] -= k;
        } else {
            lastPrint = displ[printPtr++] = -k;
        }
    }

    // ADD
    void progAdd(int k) {
        // After a deletion, the insertion takes the deletion's slot and the deletion moves after
        // it. From −2, progAdd(3) gives 3, −2, and lastPrint stays −2 so a later deletion still
        // merges. Consecutive insertions are written as separate entries.
        if (lastPrint < 0) {
            displ[printPtr - 1] = k;
            displ[printPtr++] = lastPrint;
        } else {
            displ[printPtr++] = k;
            lastPrint = k;
        }
    }

    // ALIGN / REPLACE
    void progAlign() {
        // A pair is a single 0 entry; it resets lastPrint so the next deletion starts a new run.
        displ[printPtr++] = 0;
        lastPrint = 0;
    }

    // openPenalty1 -- Gap-open penalty at position i,j in the first sequence.
    // profile column NUMRES holds the gap-open penalty, NUMRES + 1 the extension penalty
    int openPenalty1(int i, int j) {
        // Cost to open a horizontal gap (second-sequence residues against gaps in the first): the
        // open columns of both profiles summed. It is 0 when i is 0 or prfLength1, so gaps at
        // either end of the first sequence are free.
        if (i == 0 || i == prfLength1) {
            return 0;
        }

        // With no gaps in either input, the default gives 1500 + 1500 = 3000.
        int g = profile2[j][NUMRES] + profile1[i][NUMRES];

        return g;
    }

    // ext_penalty1
    int extPenalty1(int i, int j) {
        // Extension of a horizontal gap uses the second profile's extension column at j, and is
        // free at the same ends as openPenalty1.
        if (i == 0 || i == prfLength1) {
            return 0;
        }

        int h = profile2[j][NUMRES + 1];

        return h;
    }

    /**
     * Cost of a horizontal run of k: one opening plus k extensions, e.g. 3000 + 3 × 665 = 4995
     * with the defaults, no gaps and k = 3. It is 0 for an empty run or at the ends of the first
     * sequence.
     */
    int gapPenalty1(int i, int j, int k) {
        int h = 0;

        if (k <= 0) {
            return 0;
        }

        if (i == 0 || i == prfLength1) {
            return 0;
        }

        int g = profile2[j][NUMRES] + profile1[i][NUMRES];

        h = k * profile2[j][NUMRES + 1];

        return g + h;
    }

    // openPenalty2
    int openPenalty2(int i, int j) {
        // Cost to open a vertical gap (first-sequence residues against gaps in the second); it is
        // 0 when j is 0 or prfLength2, so gaps at either end of the second sequence are free.
        if (j == 0 || j == prfLength2) {
            return 0;
        }

        int g = profile1[i][NUMRES] + profile2[j][NUMRES];

        return g;
    }

    /**
     * Extension of a vertical gap uses the first profile's extension column at i.
     */
    int extPenalty2(int i, int j) {
        if (j == 0 || j == prfLength2) {
            return 0;
        }

        int h = profile1[i][NUMRES + 1];

        return h;
    }

    //		Function: gap_penalty
    int gapPenalty2(int i, int j, int k) {
        // Cost of a vertical run of k: one opening plus k times the first profile's extension at
        // i. It is 0 for an empty run or at the ends of the second sequence.
        int h = 0;

        if (k <= 0) {
            return 0;
        }

        if (j == 0 || j == prfLength2) {
            return 0;
        }

        int g = profile1[i][NUMRES] + profile2[j][NUMRES];

        h = k * profile1[i][NUMRES + 1];

        return g + h;
    }
}
