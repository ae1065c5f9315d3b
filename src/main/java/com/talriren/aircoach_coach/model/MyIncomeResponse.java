/*
 * Holds a status string and a list of monthly income records. Each Income carries ids, a month
 * string, a salary and paired count and sum values for a first-audio group and five text-star
 * levels. Nothing here computes totals or averages, so callers combine the pairs themselves.
 */
package com.talriren.aircoach_coach.model;

import java.util.List;

public class MyIncomeResponse {
    /**
     * Stored and returned as given; no value is checked or compared here.
     */
    private String status;
    /**
     * Null until setData is called; getData returns this same list, so changes made through it
     * alter this response.
     */
    private List<Income> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Income> getData() {
        return data;
    }

    public void setData(List<Income> data) {
        this.data = data;
    }

    /**
     * Plain holder with a getter and setter per field and no logic linking salary to the count and
     * sum pairs.
     */
    public static class Income {
        /**
         * Primitive ints default to 0 when never set, unlike the Float fields below.
         */
        private int id;
        private int coachId;
        /**
         * Kept as free text; no date format is parsed or enforced.
         */
        private String month;
        /**
         * Boxed Float, so an unset value stays null, and unboxing it into a float throws
         * NullPointerException.
         */
        private Float salary;
        /**
         * Each count has a matching sum field, for example firstAudioCount with firstAudioSum.
         * Counts are also Float, not int, so they too can be null or fractional.
         */
        private Float firstAudioCount;
        private Float firstAudioSum;
        /**
         * The five star levels repeat the same count and sum pairing, 1 through 5.
         */
        private Float textStar1Count;
        private Float textStar1Sum;
        private Float textStar2Count;
        private Float textStar2Sum;
        private Float textStar3Count;
        private Float textStar3Sum;
        private Float textStar4Count;
        private Float textStar4Sum;
        private Float textStar5Count;
        private Float textStar5Sum;

        public Float getSalary() {
            return salary;
        }

        public void setSalary(Float salary) {
            this.salary = salary;
        }

        public Float getFirstAudioCount() {
            return firstAudioCount;
        }

        public void setFirstAudioCount(Float firstAudioCount) {
            this.firstAudioCount = firstAudioCount;
        }

        public Float getTextStar5Count() {
            return textStar5Count;
        }

        public void setTextStar5Count(Float textStar5Count) {
            this.textStar5Count = textStar5Count;
        }

        public Float getTextStar4Count() {
            return textStar4Count;
        }

        public void setTextStar4Count(Float textStar4Count) {
            this.textStar4Count = textStar4Count;
        }

        public Float getTextStar3Count() {
            return textStar3Count;
        }

        public void setTextStar3Count(Float textStar3Count) {
            this.textStar3Count = textStar3Count;
        }

        public Float getTextStar2Count() {
            return textStar2Count;
        }

        public void setTextStar2Count(Float textStar2Count) {
            this.textStar2Count = textStar2Count;
        }

        public Float getTextStar1Count() {
            return textStar1Count;
        }

        public void setTextStar1Count(Float textStar1Count) {
            this.textStar1Count = textStar1Count;
        }

        public Float getFirstAudioSum() {
            return firstAudioSum;
        }

        public void setFirstAudioSum(Float firstAudioSum) {
            this.firstAudioSum = firstAudioSum;
        }

        public Float getTextStar5Sum() {
            return textStar5Sum;
        }

        public void setTextStar5Sum(Float textStar5Sum) {
            this.textStar5Sum = textStar5Sum;
        }

        public Float getTextStar4Sum() {
            return textStar4Sum;
        }

        public void setTextStar4Sum(Float textStar4Sum) {
            this.textStar4Sum = textStar4Sum;
        }

        public Float getTextStar3Sum() {
            return textStar3Sum;
        }

        public void setTextStar3Sum(Float textStar3Sum) {
            this.textStar3Sum = textStar3Sum;
        }

        public Float getTextStar2Sum() {
            return textStar2Sum;
        }

        public void setTextStar2Sum(Float textStar2Sum) {
            this.textStar2Sum = textStar2Sum;
        }

        public Float getTextStar1Sum() {
            return textStar1Sum;
        }

        public void setTextStar1Sum(Float textStar1Sum) {
            this.textStar1Sum = textStar1Sum;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCoachId() {
            return coachId;
        }

        public void setCoachId(int coachId) {
            this.coachId = coachId;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }
    }
}
