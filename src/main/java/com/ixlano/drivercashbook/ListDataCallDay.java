/*
 * Holds one day's call row: five labels, three ints and the start, end and visit points, each
 * stored as a latitude and longitude pair of doubles next to a String label. Every constructor
 * argument goes through its setter, and no setter validates or clamps, so out-of-range coordinates
 * are kept exactly as passed.
 */
package com.ixlano.drivercashbook;

class ListDataCallDay {
	private String txt1;
	private String txt2;
	private String txt3_1;
	private String txt3;
	private String txt4;
    private int int1;
    private int int3;
	private int intfind;
    /**
     * Coordinates are plain doubles with no range check; a point that was never set reads as 0.0
     * only if a caller passes 0.0, since the constructor always assigns all six.
     */
    private double start_latit;
    private double start_longit;
    private double end_latit;
    private double end_longit;
    private double visit_latit;
    private double visit_longit;
    /**
     * start, end and visit are the labels for the three coordinate pairs; each pair and its label
     * are set independently and nothing keeps them in step.
     */
    private String start;
    private String end;
    private String visit;

	/**
	 * Note the order: int3 is taken before int1 in the parameter list, while the fields are
	 * assigned by name, so a positional caller swapping them stores the values in the wrong
	 * fields.
	 */
	public ListDataCallDay(String txt1, String txt2,
						   String txt3_1, String txt3, String txt4,
						   int int3, int int1, int intfind,
                           double start_latit, double start_longit,
                           double end_latit, double end_longit,
                           double visit_latit, double visit_longit,
                           String start, String end, String visit){
		set_txt1(txt1);
		set_txt2(txt2);
		set_txt3_1(txt3_1);
		set_txt3(txt3);
		set_txt4(txt4);
		set_int1(int1);
		set_int3(int3);
		set_intfind(intfind);
        // Each point's latitude is set before its longitude, but the order has no effect since
        // every setter writes a single field.
        set_start_latit(start_latit);
        set_start_longit(start_longit);
        set_end_latit(end_latit);
        set_end_longit(end_longit);
        set_visit_latit(visit_latit);
        set_visit_longit(visit_longit);
        set_start(start);
        set_end(end);
        set_visit(visit);
	}

	public String get_txt1() {
		return txt1;
	}

	public void set_txt1(String txt1) {
		this.txt1 = txt1;
	}

	public String get_txt2() {
		return txt2;
	}

	public void set_txt2(String txt2) {
		this.txt2 = txt2;
	}

	public String get_txt3_1() {
		return txt3_1;
	}

	public void set_txt3_1(String txt3_1) {
		this.txt3_1 = txt3_1;
	}

	public String get_txt3() {
		return txt3;
	}

	public void set_txt3(String txt3) {
		this.txt3 = txt3;
	}

	public String get_txt4() {
		return txt4;
	}

	public void set_txt4(String txt4) {
		this.txt4 = txt4;
	}

	public int get_int1() {
		return int1;
	}

	public void set_int1(int int1) {
		this.int1 = int1;
	}

	public int get_int3() {
		return int3;
	}

	public void set_int3(int int3) {
		this.int3 = int3;
	}

	public int get_intfind() {
		return intfind;
	}

	public void set_intfind(int intfind) {
		this.intfind = intfind;
	}

    public double get_start_latit() {
        return start_latit;
    }

    public void set_start_latit(double start_latit) {
        this.start_latit = start_latit;
    }

    public double get_start_longit() {
        return start_longit;
    }

    public void set_start_longit(double start_longit) {
        this.start_longit = start_longit;
    }

    public double get_end_latit() {
        return end_latit;
    }

    public void set_end_latit(double end_latit) {
        this.end_latit = end_latit;
    }

    public double get_end_longit() {
        return end_longit;
    }

    public void set_end_longit(double end_longit) {
        this.end_longit = end_longit;
    }

    public double get_visit_latit() {
        return visit_latit;
    }

    public void set_visit_latit(double visit_latit) {
        this.visit_latit = visit_latit;
    }

    public double get_visit_longit() {
        return visit_longit;
    }

    public void set_visit_longit(double visit_longit) {
        this.visit_longit = visit_longit;
    }

    public String get_start() {
        return start;
    }

    public void set_start(String start) {
        this.start = start;
    }

    public String get_end() {
        return end;
    }

    public void set_end(String end) {
        this.end = end;
    }

    public String get_visit() {
        return visit;
    }

    public void set_visit(String visit) {
        this.visit = visit;
    }
}
