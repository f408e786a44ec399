package app.resources2;

/**
 * Holds only static constants: 297 int fields, ID_1 to ID_297, whose values run from 0 to 61, and
 * 94 int arrays, IDS_1 to IDS_94, whose elements are large positive ints. The class is final and
 * declares no methods or instance state, so callers read the fields directly. Each ID_ field is a
 * static final int set from a literal, so javac copies its value into every class that reads it.
 * Editing a value here therefore changes nothing in callers that are already compiled until they
 * are recompiled. Reading an ID_ field does not start class initialization; the first read of an
 * IDS_ field does, and that builds every array once, in declaration order.
 */
public final class ResourceIds {
	/**
	 * Values repeat across names and do not follow name order: ID_1 is 5, ID_5 is 8 and ID_11 is
	 * also 8. Code that compares these constants cannot tell two names apart by value. A switch
	 * whose case labels use two names with equal values, such as ID_5 and ID_11, fails to compile
	 * with a duplicate case label.
	 */
	public static final int ID_1 = 5;
	public static final int ID_2 = 20;
	public static final int ID_3 = 12;
	public static final int ID_4 = 7;
	public static final int ID_5 = 8;
	public static final int ID_6 = 14;
	public static final int ID_7 = 24;
	public static final int ID_8 = 6;
	public static final int ID_9 = 21;
	public static final int ID_10 = 15;
	public static final int ID_11 = 8;
	public static final int ID_12 = 9;
	public static final int ID_13 = 15;
	public static final int ID_14 = 25;
	public static final int ID_15 = 22;
	public static final int ID_16 = 16;
	public static final int ID_17 = 16;
	public static final int ID_18 = 26;
	public static final int ID_19 = 23;
	/**
	 * Zero is a real value here and appears under many names, among them ID_20, ID_23, ID_25 and
	 * ID_38. Code that reads or stores these values cannot use 0 to mean "not set".
	 */
	public static final int ID_20 = 0;
	public static final int ID_21 = 17;
	public static final int ID_22 = 27;
	public static final int ID_23 = 0;
	public static final int ID_24 = 24;
	public static final int ID_25 = 0;
	public static final int ID_26 = 1;
	public static final int ID_27 = 1;
	public static final int ID_28 = 18;
	public static final int ID_29 = 28;
	public static final int ID_30 = 1;
	public static final int ID_31 = 25;
	public static final int ID_32 = 2;
	public static final int ID_33 = 2;
	public static final int ID_34 = 19;
	public static final int ID_35 = 29;
	public static final int ID_36 = 2;
	public static final int ID_37 = 26;
	public static final int ID_38 = 0;
	public static final int ID_39 = 3;
	public static final int ID_40 = 3;
	public static final int ID_41 = 20;
	public static final int ID_42 = 30;
	public static final int ID_43 = 3;
	public static final int ID_44 = 27;
	public static final int ID_45 = 1;
	public static final int ID_46 = 4;
	public static final int ID_47 = 4;
	public static final int ID_48 = 21;
	public static final int ID_49 = 31;
	public static final int ID_50 = 4;
	public static final int ID_51 = 28;
	public static final int ID_52 = 5;
	public static final int ID_53 = 5;
	public static final int ID_54 = 22;
	public static final int ID_55 = 32;
	public static final int ID_56 = 5;
	public static final int ID_57 = 29;
	public static final int ID_58 = 6;
	public static final int ID_59 = 6;
	public static final int ID_60 = 23;
	public static final int ID_61 = 33;
	public static final int ID_62 = 6;
	public static final int ID_63 = 30;
	public static final int ID_64 = 7;
	public static final int ID_65 = 7;
	public static final int ID_66 = 24;
	public static final int ID_67 = 34;
	public static final int ID_68 = 7;
	public static final int ID_69 = 31;
	public static final int ID_70 = 0;
	public static final int ID_71 = 8;
	public static final int ID_72 = 8;
	public static final int ID_73 = 35;
	public static final int ID_74 = 8;
	public static final int ID_75 = 32;
	public static final int ID_76 = 1;
	public static final int ID_77 = 9;
	public static final int ID_78 = 9;
	public static final int ID_79 = 0;
	public static final int ID_80 = 36;
	public static final int ID_81 = 9;
	public static final int ID_82 = 33;
	public static final int ID_83 = 2;
	public static final int ID_84 = 10;
	public static final int ID_85 = 1;
	public static final int ID_86 = 37;
	public static final int ID_87 = 10;
	public static final int ID_88 = 34;
	public static final int ID_89 = 11;
	public static final int ID_90 = 2;
	public static final int ID_91 = 38;
	public static final int ID_92 = 11;
	public static final int ID_93 = 35;
	public static final int ID_94 = 0;
	public static final int ID_95 = 12;
	public static final int ID_96 = 3;
	public static final int ID_97 = 39;
	public static final int ID_98 = 36;
	public static final int ID_99 = 1;
	public static final int ID_100 = 13;
	public static final int ID_101 = 4;
	public static final int ID_102 = 40;
	public static final int ID_103 = 0;
	public static final int ID_104 = 38;
	public static final int ID_105 = 14;
	public static final int ID_106 = 5;
	public static final int ID_107 = 41;
	public static final int ID_108 = 1;
	public static final int ID_109 = 39;
	public static final int ID_110 = 0;
	public static final int ID_111 = 15;
	public static final int ID_112 = 6;
	public static final int ID_113 = 42;
	public static final int ID_114 = 2;
	public static final int ID_115 = 40;
	public static final int ID_116 = 1;
	public static final int ID_117 = 16;
	public static final int ID_118 = 7;
	public static final int ID_119 = 43;
	public static final int ID_120 = 3;
	public static final int ID_121 = 17;
	public static final int ID_122 = 8;
	public static final int ID_123 = 44;
	public static final int ID_124 = 4;
	public static final int ID_125 = 0;
	public static final int ID_126 = 0;
	public static final int ID_127 = 9;
	public static final int ID_128 = 45;
	public static final int ID_129 = 5;
	public static final int ID_130 = 1;
	public static final int ID_131 = 1;
	public static final int ID_132 = 10;
	public static final int ID_133 = 46;
	public static final int ID_134 = 6;
	public static final int ID_135 = 2;
	public static final int ID_136 = 0;
	public static final int ID_137 = 0;
	public static final int ID_138 = 12;
	public static final int ID_139 = 47;
	public static final int ID_140 = 7;
	public static final int ID_141 = 3;
	public static final int ID_142 = 0;
	public static final int ID_143 = 1;
	public static final int ID_144 = 14;
	public static final int ID_145 = 48;
	public static final int ID_146 = 8;
	public static final int ID_147 = 4;
	public static final int ID_148 = 0;
	public static final int ID_149 = 1;
	public static final int ID_150 = 2;
	public static final int ID_151 = 49;
	public static final int ID_152 = 9;
	public static final int ID_153 = 5;
	public static final int ID_154 = 1;
	public static final int ID_155 = 3;
	public static final int ID_156 = 0;
	public static final int ID_157 = 50;
	public static final int ID_158 = 10;
	public static final int ID_159 = 6;
	public static final int ID_160 = 2;
	public static final int ID_161 = 0;
	public static final int ID_162 = 4;
	public static final int ID_163 = 51;
	public static final int ID_164 = 11;
	public static final int ID_165 = 3;
	public static final int ID_166 = 1;
	public static final int ID_167 = 5;
	public static final int ID_168 = 0;
	/**
	 * The values 52 and 53 occur under no name, although 51 and 54 both do. Code must not assume
	 * that every number from 0 to 61 has a matching field.
	 */
	public static final int ID_169 = 54;
	public static final int ID_170 = 4;
	public static final int ID_171 = 2;
	public static final int ID_172 = 6;
	public static final int ID_173 = 1;
	public static final int ID_174 = 55;
	public static final int ID_175 = 5;
	public static final int ID_176 = 7;
	public static final int ID_177 = 2;
	public static final int ID_178 = 56;
	public static final int ID_179 = 6;
	public static final int ID_180 = 3;
	public static final int ID_181 = 57;
	public static final int ID_182 = 0;
	public static final int ID_183 = 7;
	public static final int ID_184 = 4;
	public static final int ID_185 = 58;
	public static final int ID_186 = 1;
	public static final int ID_187 = 8;
	public static final int ID_188 = 5;
	public static final int ID_189 = 59;
	public static final int ID_190 = 2;
	public static final int ID_191 = 9;
	public static final int ID_192 = 6;
	/**
	 * ID_193 holds 61, the largest value among the ID_ fields, and the smallest is 0. Every value
	 * therefore also fits in a byte or a short.
	 */
	public static final int ID_193 = 60;
	public static final int ID_194 = 3;
	public static final int ID_195 = 10;
	public static final int ID_196 = 7;
	public static final int ID_197 = 61;
	public static final int ID_198 = 4;
	public static final int ID_199 = 11;
	public static final int ID_200 = 8;
	public static final int ID_201 = 5;
	public static final int ID_202 = 0;
	public static final int ID_203 = 12;
	public static final int ID_204 = 9;
	public static final int ID_205 = 0;
	public static final int ID_206 = 6;
	public static final int ID_207 = 1;
	public static final int ID_208 = 13;
	public static final int ID_209 = 0;
	public static final int ID_210 = 10;
	public static final int ID_211 = 1;
	public static final int ID_212 = 0;
	public static final int ID_213 = 7;
	public static final int ID_214 = 14;
	public static final int ID_215 = 1;
	public static final int ID_216 = 11;
	public static final int ID_217 = 2;
	public static final int ID_218 = 1;
	public static final int ID_219 = 8;
	public static final int ID_220 = 0;
	public static final int ID_221 = 15;
	public static final int ID_222 = 2;
	public static final int ID_223 = 12;
	public static final int ID_224 = 9;
	public static final int ID_225 = 1;
	public static final int ID_226 = 16;
	public static final int ID_227 = 0;
	public static final int ID_228 = 3;
	public static final int ID_229 = 13;
	public static final int ID_230 = 10;
	public static final int ID_231 = 2;
	public static final int ID_232 = 19;
	public static final int ID_233 = 4;
	public static final int ID_234 = 14;
	public static final int ID_235 = 0;
	public static final int ID_236 = 11;
	public static final int ID_237 = 3;
	public static final int ID_238 = 20;
	public static final int ID_239 = 5;
	public static final int ID_240 = 15;
	public static final int ID_241 = 1;
	public static final int ID_242 = 12;
	public static final int ID_243 = 4;
	public static final int ID_244 = 0;
	public static final int ID_245 = 6;
	public static final int ID_246 = 16;
	public static final int ID_247 = 2;
	public static final int ID_248 = 13;
	public static final int ID_249 = 5;
	public static final int ID_250 = 1;
	public static final int ID_251 = 7;
	public static final int ID_252 = 17;
	public static final int ID_253 = 3;
	public static final int ID_254 = 14;
	public static final int ID_255 = 6;
	public static final int ID_256 = 1;
	public static final int ID_257 = 2;
	public static final int ID_258 = 8;
	public static final int ID_259 = 18;
	public static final int ID_260 = 4;
	public static final int ID_261 = 0;
	public static final int ID_262 = 15;
	public static final int ID_263 = 7;
	public static final int ID_264 = 2;
	public static final int ID_265 = 3;
	public static final int ID_266 = 9;
	public static final int ID_267 = 19;
	public static final int ID_268 = 5;
	public static final int ID_269 = 1;
	public static final int ID_270 = 16;
	public static final int ID_271 = 8;
	public static final int ID_272 = 3;
	public static final int ID_273 = 4;
	public static final int ID_274 = 10;
	public static final int ID_275 = 20;
	public static final int ID_276 = 6;
	public static final int ID_277 = 2;
	public static final int ID_278 = 17;
	public static final int ID_279 = 9;
	public static final int ID_280 = 4;
	public static final int ID_281 = 5;
	public static final int ID_282 = 11;
	public static final int ID_283 = 21;
	public static final int ID_284 = 3;
	public static final int ID_285 = 18;
	public static final int ID_286 = 10;
	public static final int ID_287 = 5;
	public static final int ID_288 = 6;
	public static final int ID_289 = 12;
	public static final int ID_290 = 22;
	public static final int ID_291 = 4;
	public static final int ID_292 = 19;
	public static final int ID_293 = 11;
	public static final int ID_294 = 6;
	public static final int ID_295 = 7;
	public static final int ID_296 = 13;
	public static final int ID_297 = 23;
	/**
	 * Has 29 elements, at indices 0 to 28. In this array and every other IDS_ array, the elements
	 * are in strictly ascending order with no value repeated, which is what Arrays.binarySearch
	 * requires. Searching IDS_1 for 2130968648 returns 0. Searching it for 2130968650 returns -2,
	 * because the insertion point is 1 and the method returns -(1)-1.
	 */
	public static final int[] IDS_1 = new int[] {
		2130968648,
		2130968655,
		2130968656,
		2130968827,
		2130968828,
		2130968829,
		2130968830,
		2130968831,
		2130968832,
		2130968868,
		2130968892,
		2130968895,
		2130968925,
		2130969018,
		2130969024,
		2130969030,
		2130969031,
		2130969034,
		2130969048,
		2130969064,
		2130969188,
		2130969251,
		2130969298,
		2130969318,
		2130969319,
		2130969417,
		2130969420,
		2130969513,
		2130969524
	};
	/**
	 * 16842931 is also the first element of IDS_32 and IDS_46. The three are still separate array
	 * objects, so == between any two of them is false.
	 */
	public static final int[] IDS_2 = new int[] {
		16842931
	};
	public static final int[] IDS_3 = new int[] {
		16843071
	};
	/**
	 * Has length 0. Loops over it run zero times, any index such as IDS_4[0] throws
	 * ArrayIndexOutOfBoundsException, and Arrays.binarySearch returns -1 for any key. Callers must
	 * check the length before reading an element.
	 */
	public static final int[] IDS_4 = new int[] {
	};
	public static final int[] IDS_5 = new int[] {
		2130968648,
		2130968655,
		2130968776,
		2130969018,
		2130969420,
		2130969524
	};
	public static final int[] IDS_6 = new int[] {
		2130968948,
		2130969049
	};
	/**
	 * When an array holds both kinds of value, ascending order puts those below 17,000,000 first
	 * and those above 2,130,000,000 after them. Here that is one small value at index 0 followed
	 * by seven large ones.
	 */
	public static final int[] IDS_7 = new int[] {
		16842994,
		2130968704,
		2130968705,
		2130969176,
		2130969177,
		2130969248,
		2130969371,
		2130969380
	};
	/**
	 * Holds the same six values, in the same order, as IDS_79, but the two are distinct array
	 * objects. IDS_8 == IDS_79 is false, while Arrays.equals(IDS_8, IDS_79) is true. Writing to an
	 * element of one array is not seen through the other.
	 */
	public static final int[] IDS_8 = new int[] {
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
	/**
	 * Its second element, 16843161, is also the first element of IDS_10 and the only element of
	 * IDS_80. Index 1 here and index 0 in those two arrays read the same value from three
	 * different objects.
	 */
	public static final int[] IDS_9 = new int[] {
		16842960,
		16843161
	};
	public static final int[] IDS_10 = new int[] {
		16843161,
		16843849,
		16843850,
		16843851
	};
	public static final int[] IDS_11 = new int[] {
		16842964,
		16843919,
		16844096,
		2130968925,
		2130968949,
		2130969167,
		2130969168,
		2130969410
	};
	public static final int[] IDS_12 = new int[] {
		2130969404,
		2130969405,
		2130969407,
		2130969408
	};
	public static final int[] IDS_13 = new int[] {
		2130969164,
		2130969165
	};
	public static final int[] IDS_14 = new int[] {
		16843033,
		2130969394,
		2130969511,
		2130969512
	};
	public static final int[] IDS_15 = new int[] {
		16843074,
		2130969508,
		2130969509,
		2130969510
	};
	/**
	 * The value at index 0, 16842804, also opens IDS_17, IDS_25, IDS_60, IDS_88 and IDS_90.
	 * Sharing a first value does not make these arrays alike past that point.
	 */
	public static final int[] IDS_16 = new int[] {
		16842804,
		16843117,
		16843118,
		16843119,
		16843120,
		16843666,
		16843667
	};
	/**
	 * Has 21 elements. One value can sit at a different index in each array: 2130969170 is at
	 * index 18 here, at index 1 in IDS_59 and at index 2 in IDS_60. An index found in one array
	 * must not be used to read another.
	 */
	public static final int[] IDS_17 = new int[] {
		16842804,
		2130968642,
		2130968643,
		2130968644,
		2130968645,
		2130968646,
		2130968906,
		2130968907,
		2130968908,
		2130968909,
		2130968911,
		2130968912,
		2130968913,
		2130968914,
		2130968972,
		2130968996,
		2130969005,
		2130969087,
		2130969170,
		2130969466,
		2130969494
	};
	/**
	 * The largest array, with 127 elements at indices 0 to 126; its last element, 2130969587, is
	 * its largest value. A binary search over it needs at most 7 comparisons, since 2 to the 7th
	 * is 128, where a linear scan may need all 127.
	 */
	public static final int[] IDS_18 = new int[] {
		16842839,
		16842926,
		2130968576,
		2130968577,
		2130968578,
		2130968579,
		2130968580,
		2130968581,
		2130968582,
		2130968583,
		2130968584,
		2130968585,
		2130968586,
		2130968587,
		2130968588,
		2130968590,
		2130968591,
		2130968592,
		2130968593,
		2130968594,
		2130968595,
		2130968596,
		2130968597,
		2130968598,
		2130968599,
		2130968600,
		2130968601,
		2130968602,
		2130968603,
		2130968604,
		2130968605,
		2130968606,
		2130968607,
		2130968608,
		2130968614,
		2130968619,
		2130968620,
		2130968621,
		2130968622,
		2130968641,
		2130968678,
		2130968695,
		2130968696,
		2130968697,
		2130968698,
		2130968699,
		2130968711,
		2130968712,
		2130968738,
		2130968745,
		2130968782,
		2130968783,
		2130968784,
		2130968785,
		2130968786,
		2130968787,
		2130968788,
		2130968795,
		2130968796,
		2130968803,
		2130968840,
		2130968883,
		2130968888,
		2130968889,
		2130968899,
		2130968901,
		2130968916,
		2130968917,
		2130968921,
		2130968922,
		2130968924,
		2130969030,
		2130969046,
		2130969172,
		2130969173,
		2130969174,
		2130969175,
		2130969178,
		2130969179,
		2130969180,
		2130969181,
		2130969182,
		2130969183,
		2130969184,
		2130969185,
		2130969186,
		2130969275,
		2130969276,
		2130969277,
		2130969297,
		2130969299,
		2130969325,
		2130969327,
		2130969328,
		2130969329,
		2130969348,
		2130969351,
		2130969353,
		2130969354,
		2130969391,
		2130969392,
		2130969432,
		2130969477,
		2130969479,
		2130969480,
		2130969481,
		2130969483,
		2130969484,
		2130969485,
		2130969486,
		2130969489,
		2130969490,
		2130969526,
		2130969527,
		2130969528,
		2130969529,
		2130969567,
		2130969578,
		2130969579,
		2130969580,
		2130969581,
		2130969582,
		2130969583,
		2130969584,
		2130969585,
		2130969586,
		2130969587
	};
	public static final int[] IDS_19 = new int[] {
		2130968649,
		2130968659,
		2130968661,
		2130969032,
		2130969220,
		2130969255,
		2130969565
	};
	/**
	 * Its last three elements, 2130969269, 2130969271 and 2130969272, are exactly the contents of
	 * IDS_44. Here they sit at indices 8 to 10, and in IDS_44 at indices 0 to 2.
	 */
	public static final int[] IDS_20 = new int[] {
		2130968657,
		2130968925,
		2130968959,
		2130968960,
		2130968961,
		2130968962,
		2130968963,
		2130969025,
		2130969269,
		2130969271,
		2130969272
	};
	public static final int[] IDS_21 = new int[] {
		2130968657,
		2130968925,
		2130969056,
		2130969059,
		2130969061,
		2130969062,
		2130969065,
		2130969077,
		2130969078,
		2130969079,
		2130969086,
		2130969228
	};
	public static final int[] IDS_22 = new int[] {
		16843840,
		2130968657,
		2130968668,
		2130968669,
		2130968670,
		2130968671,
		2130968672,
		2130968674,
		2130968675,
		2130968676,
		2130969012,
		2130969356,
		2130969359
	};
	public static final int[] IDS_23 = new int[] {
		2130968628
	};
	public static final int[] IDS_24 = new int[] {
		16843071,
		16843072,
		2130968728,
		2130968729,
		2130968730,
		2130968732,
		2130968733,
		2130968734,
		2130968833,
		2130968834,
		2130968835,
		2130968836,
		2130968837
	};
	/**
	 * Has 41 elements: six small values at indices 0 to 5, then thirty-five large values from
	 * index 6 on.
	 */
	public static final int[] IDS_25 = new int[] {
		16842804,
		16842904,
		16842923,
		16843039,
		16843087,
		16843237,
		2130968741,
		2130968742,
		2130968743,
		2130968744,
		2130968746,
		2130968747,
		2130968748,
		2130968750,
		2130968751,
		2130968752,
		2130968753,
		2130968754,
		2130968755,
		2130968756,
		2130968761,
		2130968762,
		2130968763,
		2130968765,
		2130968769,
		2130968770,
		2130968771,
		2130968772,
		2130968773,
		2130968774,
		2130968775,
		2130968938,
		2130969023,
		2130969035,
		2130969040,
		2130969338,
		2130969356,
		2130969359,
		2130969367,
		2130969491,
		2130969495
	};
	public static final int[] IDS_26 = new int[] {
		2130968740,
		2130968757,
		2130968758,
		2130968759,
		2130969355,
		2130969381,
		2130969383
	};
	public static final int[] IDS_27 = new int[] {
		2130968779,
		2130968780,
		2130968838,
		2130968950,
		2130968951,
		2130968952,
		2130968953,
		2130968954,
		2130968955,
		2130968956,
		2130969224,
		2130969343,
		2130969345,
		2130969411,
		2130969513,
		2130969514,
		2130969525
	};
	public static final int[] IDS_28 = new int[] {
		2130969100,
		2130969101
	};
	public static final int[] IDS_29 = new int[] {
		16843173,
		16843551,
		2130968629
	};
	public static final int[] IDS_30 = new int[] {
		16843015,
		2130968701,
		2130968719,
		2130968720
	};
	public static final int[] IDS_31 = new int[] {
		2130969083,
		2130969409
	};
	public static final int[] IDS_32 = new int[] {
		16842931,
		2130969097,
		2130969098,
		2130969099,
		2130969144,
		2130969156,
		2130969157
	};
	public static final int[] IDS_33 = new int[] {
		2130968638,
		2130968639,
		2130968662,
		2130968781,
		2130968910,
		2130969011,
		2130969390,
		2130969498
	};
	public static final int[] IDS_34 = new int[] {
		2130968925,
		2130968957,
		2130969023,
		2130969367,
		2130969372
	};
	public static final int[] IDS_35 = new int[] {
		2130968666,
		2130968667
	};
	public static final int[] IDS_36 = new int[] {
		16842766,
		2130968657,
		2130968658,
		2130968677,
		2130968925,
		2130968938,
		2130968964,
		2130968965,
		2130969023,
		2130969033,
		2130969222,
		2130969314,
		2130969338,
		2130969356,
		2130969359,
		2130969367,
		2130969560
	};
	/**
	 * Holds only 2130968666, which is also the first element of IDS_35. Arrays.equals(IDS_37,
	 * Arrays.copyOf(IDS_35, 1)) is therefore true, but the two arrays differ in length.
	 */
	public static final int[] IDS_37 = new int[] {
		2130968666
	};
	public static final int[] IDS_38 = new int[] {
		2130969073,
		2130969171
	};
	public static final int[] IDS_39 = new int[] {
		2130968997,
		2130968998,
		2130968999,
		2130969000,
		2130969001,
		2130969002,
		2130969003
	};
	public static final int[] IDS_40 = new int[] {
		16844082,
		16844083,
		16844095,
		16844143,
		16844144,
		2130968995,
		2130969004,
		2130969005,
		2130969006,
		2130969550
	};
	public static final int[] IDS_41 = new int[] {
		16843017,
		16843264,
		2130969008
	};
	public static final int[] IDS_42 = new int[] {
		16843165,
		16843166,
		16843169,
		16843170,
		16843171,
		16843172,
		16843265,
		16843275,
		16844048,
		16844049,
		16844050,
		16844051
	};
	public static final int[] IDS_43 = new int[] {
		16843173,
		16844052
	};
	public static final int[] IDS_44 = new int[] {
		2130969269,
		2130969271,
		2130969272
	};
	public static final int[] IDS_45 = new int[] {
		16842927,
		16842948,
		16843046,
		16843047,
		16843048,
		2130968895,
		2130968900,
		2130969227,
		2130969366
	};
	public static final int[] IDS_46 = new int[] {
		16842931,
		16842996,
		16842997,
		16843137
	};
	public static final int[] IDS_47 = new int[] {
		16843436,
		16843437
	};
	public static final int[] IDS_48 = new int[] {
		2130968650,
		2130968651,
		2130968652,
		2130968653
	};
	public static final int[] IDS_49 = new int[] {
		2130969191,
		2130969192,
		2130969193,
		2130969194,
		2130969195
	};
	public static final int[] IDS_50 = new int[] {
		16843296
	};
	public static final int[] IDS_51 = new int[] {
		16842964,
		16843191,
		16843192,
		16843193,
		16843194,
		16843237,
		2130968657,
		2130968658,
		2130968847,
		2130968925,
		2130969034,
		2130969036,
		2130969037,
		2130969038,
		2130969041,
		2130969042,
		2130969338,
		2130969356,
		2130969359,
		2130969412,
		2130969413
	};
	public static final int[] IDS_52 = new int[] {
		2130968739,
		2130969355,
		2130969383
	};
	/**
	 * Its last element, 2130969590, is the largest value in any IDS_ array. It lies 16514057 below
	 * Integer.MAX_VALUE, 2147483647. Adding a larger offset to it, or to elements near it, wraps
	 * around to a negative int.
	 */
	public static final int[] IDS_53 = new int[] {
		16843277,
		2130968871,
		2130968872,
		2130968873,
		2130968874,
		2130969326,
		2130969588,
		2130969589,
		2130969590
	};
	public static final int[] IDS_54 = new int[] {
		16843191,
		16843192,
		16843193,
		16843194,
		2130969057,
		2130969066,
		2130969067,
		2130969074,
		2130969075,
		2130969079
	};
	public static final int[] IDS_55 = new int[] {
		16843237,
		2130968731,
		2130968741,
		2130968743,
		2130969338,
		2130969356,
		2130969359,
		2130969406,
		2130969412,
		2130969413
	};
	/**
	 * IDS_56 and IDS_57 hold the same two values, and IDS_82 holds only the second of them. All
	 * three are separate objects: identity comparison tells them apart, while IDS_56 and IDS_57
	 * are equal element by element.
	 */
	public static final int[] IDS_56 = new int[] {
		2130968719,
		2130969561
	};
	public static final int[] IDS_57 = new int[] {
		2130968719,
		2130969561
	};
	/**
	 * The pair 2130969356 and 2130969359 also appears, next to each other and in this order,
	 * inside IDS_22, IDS_25, IDS_36, IDS_51, IDS_55, IDS_74 and IDS_87. It sits at a different
	 * index in each of them, so its position must be looked up per array.
	 */
	public static final int[] IDS_58 = new int[] {
		2130969356,
		2130969359
	};
	/**
	 * Equals IDS_60 without that array's first element, 16842804. So IDS_59[i] equals IDS_60[i +
	 * 1] for i of 0 and 1, and the two lengths differ by one.
	 */
	public static final int[] IDS_59 = new int[] {
		16844159,
		2130969170
	};
	public static final int[] IDS_60 = new int[] {
		16842804,
		16844159,
		2130969170
	};
	public static final int[] IDS_61 = new int[] {
		16842766,
		16842960,
		16843156,
		16843230,
		16843231,
		16843232
	};
	/**
	 * Has 23 elements: thirteen values below 17,000,000 at indices 0 to 12, then ten larger values
	 * at indices 13 to 22.
	 */
	public static final int[] IDS_62 = new int[] {
		16842754,
		16842766,
		16842960,
		16843014,
		16843156,
		16843230,
		16843231,
		16843233,
		16843234,
		16843235,
		16843236,
		16843237,
		16843375,
		2130968589,
		2130968609,
		2130968612,
		2130968630,
		2130968826,
		2130969041,
		2130969042,
		2130969256,
		2130969362,
		2130969531
	};
	public static final int[] IDS_63 = new int[] {
		16842926,
		16843052,
		16843053,
		16843054,
		16843055,
		16843056,
		16843057,
		2130969313,
		2130969414
	};
	public static final int[] IDS_64 = new int[] {
		16842964,
		16842973,
		16843039,
		2130968925,
		2130969017,
		2130969056,
		2130969058,
		2130969060,
		2130969061,
		2130969062,
		2130969063,
		2130969066,
		2130969067,
		2130969068,
		2130969069,
		2130969070,
		2130969071,
		2130969072,
		2130969076,
		2130969079,
		2130969228
	};
	public static final int[] IDS_65 = new int[] {
		16843126,
		16843465,
		2130969266
	};
	public static final int[] IDS_66 = new int[] {
		2130969403
	};
	public static final int[] IDS_67 = new int[] {
		2130969564
	};
	public static final int[] IDS_68 = new int[] {
		2130969268,
		2130969274
	};
	public static final int[] IDS_69 = new int[] {
		16842948,
		16842987,
		16842993,
		2130968966,
		2130968967,
		2130968968,
		2130968969,
		2130968970,
		2130969095,
		2130969337,
		2130969389,
		2130969395
	};
	public static final int[] IDS_70 = new int[] {
		2130969051
	};
	public static final int[] IDS_71 = new int[] {
		2130968673
	};
	public static final int[] IDS_72 = new int[] {
		16842970,
		16843039,
		16843296,
		16843364,
		2130968769,
		2130968818,
		2130968876,
		2130969013,
		2130969043,
		2130969092,
		2130969323,
		2130969324,
		2130969346,
		2130969347,
		2130969416,
		2130969424,
		2130969570
	};
	public static final int[] IDS_73 = new int[] {
		2130968842,
		2130968843,
		2130968844,
		2130968845,
		2130968846,
		2130968848,
		2130968849,
		2130968850,
		2130968851,
		2130968852
	};
	public static final int[] IDS_74 = new int[] {
		2130969356,
		2130969359,
		2130969412,
		2130969413
	};
	public static final int[] IDS_75 = new int[] {
		16842788,
		16843078,
		16843486,
		16843487,
		2130969014,
		2130969015,
		2130969084,
		2130969085,
		2130969499,
		2130969500,
		2130969501,
		2130969505,
		2130969506,
		2130969507,
		2130969536,
		2130969537,
		2130969538,
		2130969539
	};
	public static final int[] IDS_76 = new int[] {
		2130969386,
		2130969387,
		2130969388
	};
	public static final int[] IDS_77 = new int[] {
		16843039,
		2130968611,
		2130968634,
		2130968654,
		2130968657,
		2130968658,
		2130968925,
		2130969218
	};
	public static final int[] IDS_78 = new int[] {
		16842930,
		16843126,
		16843131,
		16843362,
		2130969298
	};
	/**
	 * Same contents as IDS_8 but a separate object, so the two compare equal only through
	 * Arrays.equals.
	 */
	public static final int[] IDS_79 = new int[] {
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
	/**
	 * A one-element array whose value, 16843161, also appears in IDS_9 and IDS_10, at index 1 and
	 * index 0 respectively.
	 */
	public static final int[] IDS_80 = new int[] {
		16843161
	};
	public static final int[] IDS_81 = new int[] {
		16843044,
		16843045,
		16843074,
		2130969370,
		2130969393,
		2130969428,
		2130969429,
		2130969433,
		2130969502,
		2130969503,
		2130969504,
		2130969535,
		2130969540,
		2130969541
	};
	public static final int[] IDS_82 = new int[] {
		2130969561
	};
	public static final int[] IDS_83 = new int[] {
		16842754,
		16842994,
		16843087
	};
	/**
	 * Has 25 elements, mostly in steps of 1 from 2130969436 to 2130969461, but 2130969458 is
	 * absent. An index cannot be computed as the value minus the first value beyond index 21. For
	 * example, 2130969459 sits at index 22, not 23.
	 */
	public static final int[] IDS_84 = new int[] {
		2130969436,
		2130969437,
		2130969438,
		2130969439,
		2130969440,
		2130969441,
		2130969442,
		2130969443,
		2130969444,
		2130969445,
		2130969446,
		2130969447,
		2130969448,
		2130969449,
		2130969450,
		2130969451,
		2130969452,
		2130969453,
		2130969454,
		2130969455,
		2130969456,
		2130969457,
		2130969459,
		2130969460,
		2130969461
	};
	public static final int[] IDS_85 = new int[] {
		16842901,
		16842902,
		16842903,
		16842904,
		16842906,
		16842907,
		16843105,
		16843106,
		16843107,
		16843108,
		16843692,
		16844165,
		2130968996,
		2130969005,
		2130969466,
		2130969494
	};
	public static final int[] IDS_86 = new int[] {
		2130969492
	};
	/**
	 * Has 62 elements, the second largest array after IDS_18. The three small values at indices 0
	 * to 2 come before all the large ones.
	 */
	public static final int[] IDS_87 = new int[] {
		16842766,
		16842906,
		16843088,
		2130968683,
		2130968684,
		2130968685,
		2130968686,
		2130968687,
		2130968688,
		2130968689,
		2130968690,
		2130968691,
		2130968692,
		2130968693,
		2130968853,
		2130968854,
		2130968855,
		2130968856,
		2130968857,
		2130968858,
		2130968930,
		2130968931,
		2130968932,
		2130968933,
		2130968934,
		2130968935,
		2130968941,
		2130968942,
		2130968943,
		2130968944,
		2130968945,
		2130968946,
		2130968947,
		2130969019,
		2130969020,
		2130969021,
		2130969022,
		2130969026,
		2130969027,
		2130969028,
		2130969029,
		2130969278,
		2130969279,
		2130969280,
		2130969281,
		2130969282,
		2130969292,
		2130969293,
		2130969294,
		2130969310,
		2130969311,
		2130969312,
		2130969356,
		2130969359,
		2130969397,
		2130969398,
		2130969399,
		2130969400,
		2130969401,
		2130969421,
		2130969422,
		2130969423
	};
	public static final int[] IDS_88 = new int[] {
		16842804,
		2130968936,
		2130968937
	};
	/**
	 * Has 30 elements. The first two are small values and the remaining twenty-eight are large, in
	 * ascending order.
	 */
	public static final int[] IDS_89 = new int[] {
		16842927,
		16843072,
		2130968703,
		2130968777,
		2130968778,
		2130968827,
		2130968828,
		2130968829,
		2130968830,
		2130968831,
		2130968832,
		2130969188,
		2130969189,
		2130969219,
		2130969228,
		2130969249,
		2130969250,
		2130969298,
		2130969417,
		2130969418,
		2130969419,
		2130969513,
		2130969515,
		2130969516,
		2130969517,
		2130969518,
		2130969519,
		2130969520,
		2130969522,
		2130969523
	};
	public static final int[] IDS_90 = new int[] {
		16842804,
		16842965,
		16842998,
		16843071,
		16843072,
		16843087,
		2130968657
	};
	/**
	 * Its first element, 16842752, is the smallest value in any IDS_ array. Any search key below
	 * it gets an insertion point of 0 in every non-empty array here.
	 */
	public static final int[] IDS_91 = new int[] {
		16842752,
		16842970,
		2130969270,
		2130969273,
		2130969496
	};
	public static final int[] IDS_92 = new int[] {
		16842964,
		2130968657,
		2130968658
	};
	public static final int[] IDS_93 = new int[] {
		16842948
	};
	/**
	 * Its first element, 16842960, also appears in IDS_9, IDS_61 and IDS_62, at index 0, 1 and 2
	 * respectively.
	 */
	public static final int[] IDS_94 = new int[] {
		16842960,
		16842994,
		16842995
	};
}
