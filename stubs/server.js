// Stand-in for the app's outside services, on this machine: mounts the real parse-server at
// /parse, and answers for OpenLigaDB (/api/...), the fan portal's JSON files (/json/...) and
// Instagram's tag search (/v1/tags/...) from the data it holds. PUT /_data/<name> replaces one
// data set (matches, songs, notice, posts), so a test can give its own input.
const express = require('express');
const fs = require('fs');
const path = require('path');
const { ParseServer } = require('parse-server');

const port = Number(process.env.STUBS_PORT || 8099);
const base = `http://127.0.0.1:${port}`;
const keys = { appId: 'lorvara', clientKey: 'lorvara-client', masterKey: 'lorvara-master' };
const data = {};
for (const name of ['matches', 'songs', 'notice', 'posts']) {
  data[name] = JSON.parse(fs.readFileSync(path.join(__dirname, 'data', `${name}.json`), 'utf8'));
}
data.matches = season(data.matches);

// A whole season from a list of teams: the circle method gives every pairing once per half,
// one matchday a week; matches before "today" are finished with results.
function season({ teams, firstKickoff, today, results }) {
  const matches = [];
  const rotation = teams.slice(1);
  const days = (teams.length - 1) * 2;
  for (let day = 1; day <= days; day++) {
    const round = (day - 1) % (teams.length - 1);
    const circle = [teams[0], ...rotation.slice(round), ...rotation.slice(0, round)];
    for (let i = 0; i < teams.length / 2; i++) {
      let [home, away] = [circle[i], circle[circle.length - 1 - i]];
      if ((day > teams.length - 1) !== (i % 2 === 1)) [home, away] = [away, home];
      const kickoff = new Date(Date.parse(firstKickoff + 'Z') + ((day - 1) * 7 + (i < 2 ? 0 : 1)) * 86400000);
      const finished = kickoff < new Date(today + 'Z');
      const score = results[(day * 7 + i * 3) % results.length];
      matches.push({
        MatchID: day * 100 + i,
        MatchDateTime: kickoff.toISOString().slice(0, 19),
        Group: { GroupName: `${day}. Spieltag`, GroupOrderID: day },
        Team1: { TeamName: home },
        Team2: { TeamName: away },
        MatchIsFinished: finished,
        MatchResults: finished ? [
          { ResultName: 'Halbzeit', ResultOrderID: 1, PointsTeam1: score[2], PointsTeam2: score[3] },
          { ResultName: 'Endergebnis', ResultOrderID: 2, PointsTeam1: score[0], PointsTeam2: score[1] },
        ] : [],
        LastUpdateDateTime: new Date(kickoff.getTime() + (finished ? 7200000 : -86400000 * 30))
          .toISOString().slice(0, 23),
      });
    }
  }
  return matches;
}

const app = express();

app.put('/_data/:name', express.json({ limit: '5mb' }), (req, res) => {
  data[req.params.name] = req.params.name === 'matches' && !Array.isArray(req.body)
    ? season(req.body) : req.body;
  res.json({ ok: true });
});

// OpenLigaDB: the current matchday is that of the earliest match not finished yet, or the last
// one once all are finished.
app.get('/api/getcurrentgroup/:league', (req, res) => {
  const byKickoff = [...data.matches].sort((a, b) => a.MatchDateTime.localeCompare(b.MatchDateTime));
  const current = byKickoff.find((m) => !m.MatchIsFinished) || byKickoff[byKickoff.length - 1];
  res.json(current ? current.Group : null);
});

const ofMatchday = (n) => data.matches.filter((m) => m.Group.GroupOrderID === Number(n));

app.get('/api/getlastchangedate/:league/:season/:matchday', (req, res) => {
  const changes = ofMatchday(req.params.matchday).map((m) => m.LastUpdateDateTime).sort();
  const last = changes.length ? changes[changes.length - 1] : '0001-01-01T00:00:00';
  res.json(last.includes('.') ? last : `${last}.000`);
});

app.get('/api/getmatchdata/:league/:season/:matchday', (req, res) => {
  res.json(ofMatchday(req.params.matchday));
});

// The fan portal's files.
app.get('/json/songs/:file', (req, res) => res.json(data.songs));
app.get('/json/backup/:file', (req, res) => res.json(data.notice));

// Instagram: the posts that carry the tag, newest first.
app.get('/v1/tags/:tag/media/recent', (req, res) => {
  const tagged = data.posts.filter((p) => (p.tags || []).includes(req.params.tag.toLowerCase()));
  tagged.sort((a, b) => Number(b.created_time) - Number(a.created_time));
  res.json({ meta: { code: 200 }, data: tagged });
});

async function main() {
  const parse = new ParseServer({
    ...keys,
    databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://lorvara:lorvara@127.0.0.1:5432/lorvara',
    serverURL: `${base}/parse`,
    allowClientClassCreation: true,
    logLevel: 'warn',
  });
  await parse.start();
  app.use('/parse', parse.app);
  app.listen(port, '127.0.0.1', () => console.log(`stubs listening on ${base}`));
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
