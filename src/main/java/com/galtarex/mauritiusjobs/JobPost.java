package com.galtarex.mauritiusjobs;

/**
 * Immutable value object for one job posting; fields are assigned once and exposed only through
 * getters.
 */
public class JobPost {
    private final String job_name;
    private final String job_agency;
    private final String job_salary;
    private final String job_location;
    private final String job_type;
    private final String job_open_close;
    private final String job_short_description;
    private final int job_id;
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
    public JobPost(String job_name, int job_id, String job_agency, String job_location, String job_short_description,
                   String job_type, String job_salary, String job_open_close, String job_via_web) {
        // Constructor parameters put job_id second and job_type before job_salary; same-typed
        // String arguments given in another order compile silently and land in the wrong fields.
        this.job_name=job_name;
        this.job_agency = job_agency;
        this.job_salary = job_salary;
        this.job_location = job_location;
        this.job_type = job_type;
        this.job_open_close = job_open_close;
        this.job_short_description = job_short_description;
        this.job_id=job_id;
        this.job_via_web = job_via_web;
    }

    public String getJob_name() {
        return job_name;
    }

    public String getJob_agency() {
        return job_agency;
    }

    public String getJob_salary() {
        return job_salary;
    }

    public String getJob_location() {
        return job_location;
    }

    public String getJob_type() {
        return job_type;
    }

    public String getJob_open_close() {
        return job_open_close;
    }

    public String getJob_short_description() {
        return job_short_description;
    }

    /**
     * Numeric id, unlike every other field here, which is a String.
     */
    public int getJob_id() {
        return job_id;
    }

    /**
     * Returned exactly as passed in, including null.
     */
    public String getJob_via_web() {
        return job_via_web;
    }
}
