-- Source of src/main/assets/databases/UserProgress.db (remake it with make-data.sh).
-- One row per day: date 'yyyy-MM-dd', score, time 'm:ss:t'. The app adds the rows itself, so the
-- table ships empty. Dates are not unique: a restore may write the same date twice.
-- user_version equals the version UserProgressDbHelper passes (7), so the asset is copied as it is.
PRAGMA user_version = 7;

CREATE TABLE UserProgress (
  date  TEXT    NOT NULL,
  score INTEGER NOT NULL DEFAULT 0,
  time  TEXT    NOT NULL DEFAULT '0:00:0'
);
