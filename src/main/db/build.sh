#!/usr/bin/env bash
# Builds the app's assets into $1: the files of src/main/assets, the two asset
# databases from their SQL text in src/main/db, and html.zip from src/main/html.
set -euo pipefail
export LC_ALL=C
out=$1
here=$(cd "$(dirname "$0")" && pwd)
main=$(dirname "$here")
mkdir -p "$out"
if [ -d "$main/assets" ]; then cp -r "$main/assets/." "$out/"; fi
for db in grammarbiz grammar_memorization; do
  rm -f "$out/$db.sqlite"
  cat "$here/$db"*.sql | sqlite3 "$out/$db.sqlite"
done
# InitTask writes each entry under files/ and makes no folders: the archive holds html/NAME files only.
rm -f "$out/html.zip"
(cd "$main" && zip -qrXD "$out/html.zip" html)
