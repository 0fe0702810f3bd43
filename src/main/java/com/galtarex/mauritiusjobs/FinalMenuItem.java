package com.galtarex.mauritiusjobs;

/**
 * Immutable holder for one job row as shown in a menu list; every field is set once in the
 * constructor and only read afterwards.
 */
class FinalMenuItem {
    private final String job_name;
    private final int job_id;
    private final String job_agency;
    private final String job_location;
    private final String job_short_description;
    private final String job_type;
    private final String job_salary;
    private final String job_open_close;
    private final String job_via_web;


    /**
     * Constructor
     * @param job_name job name
     * @param job_id job id
     * @param job_agency job agency
     * @param job_location job location
     * @param job_short_description job short description
     * @param job_salary job salary
     * @param job_type job type
     * @param job_open_close job open or close
     */
    public FinalMenuItem(String job_name, int job_id, String job_agency, String job_location, String job_short_description,
                         String job_type, String job_salary, String job_open_close, String job_via_web) {
        // Argument order is name, id, agency, location, description, type, salary, open/close,
        // web; type comes before salary here, so swapping those two at a call site compiles but
        // mixes the fields.
        this.job_name=job_name;
        this.job_id=job_id;
        this.job_agency = job_agency;
        this.job_location = job_location;
        this.job_short_description = job_short_description;
        this.job_type = job_type;
        this.job_salary = job_salary;
        this.job_open_close = job_open_close;
        this.job_via_web = job_via_web;
    }

    public String getJob_name() {
        return job_name;
    }

    public int getJob_id() {
        return job_id;
    }

    public String getJob_agency() {
        return job_agency;
    }

    public String getJob_location() {
        return job_location;
    }

    public String getJob_short_description() {
        return job_short_description;
    }

    public String getJob_salary() {
        return job_salary;
    }

    public String getJob_type() {
        return job_type;
    }

    public String getJob_open_close() {
        return job_open_close;
    }

    /**
     * Returned as given; null is passed through unchanged since the constructor does no checks.
     */
    public String getJob_via_web() {
        return job_via_web;
    }
}
