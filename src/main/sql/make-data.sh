#!/bin/sh
# Remakes the shipped data from the SQL files beside this script:
#   src/main/assets/databases/AWL.db and UserProgress.db, and one placeholder sound per word of
#   AWL.db in src/main/res/raw/ (0.1 s of silence, mono 8 kHz 8-bit WAV, 844 bytes).
# Needs the sqlite3 command (Debian package sqlite3) and python3 (standard library only).
# Usage: sh src/main/sql/make-data.sh
set -e
cd "$(dirname "$0")/.."

rm -f assets/databases/AWL.db assets/databases/UserProgress.db
sqlite3 assets/databases/AWL.db < sql/AWL.sql
sqlite3 assets/databases/UserProgress.db < sql/UserProgress.sql

mkdir -p res/raw
rm -f res/raw/*.wav
sqlite3 assets/databases/AWL.db "SELECT DISTINCT word FROM AWL ORDER BY word" | python3 -c '
import re, sys, wave

# The same renames as WordListPopups.toResourceName; any other word is its own resource name.
renames = {"abstract": "abstract1", "final": "final1", "so-called": "socalled",
           "for example": "forexample", "In conclusion": "inconclusion",
           "topic sentence": "topicsentence", "thesis statement": "thesisstatement",
           "conclusion paragraph": "conclusionparagraph", "finally": "finally1"}
keywords = set("""abstract assert boolean break byte case catch char class const continue default
    do double else enum extends false final finally float for goto if implements import instanceof
    int interface long native new null package private protected public return short static
    strictfp super switch synchronized this throw throws transient true try void volatile
    while""".split())

for word in sys.stdin.read().splitlines():
    name = renames.get(word, word)
    if not re.fullmatch("[a-z][a-z0-9_]*", name) or name in keywords:
        sys.exit("no valid raw resource name for word: " + word)
    with wave.open("res/raw/" + name + ".wav", "wb") as sound:
        sound.setnchannels(1)
        sound.setsampwidth(1)
        sound.setframerate(8000)
        sound.writeframes(b"\x80" * 800)
'
