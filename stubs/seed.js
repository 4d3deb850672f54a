// Puts the start run's rows (data/parse.json) into parse-server through its REST API, with the
// master key, after removing the rows those classes held.
const fs = require('fs');
const path = require('path');

const server = `http://127.0.0.1:${process.env.STUBS_PORT || 8099}/parse`;
const headers = {
  'X-Parse-Application-Id': 'lorvara',
  'X-Parse-Master-Key': 'lorvara-master',
  'Content-Type': 'application/json',
};
const dateFields = ['pubDate', 'createdTime'];

async function call(method, url, body) {
  const res = await fetch(server + url, { method, headers, body: body && JSON.stringify(body) });
  if (!res.ok) throw new Error(`${method} ${url}: ${res.status} ${await res.text()}`);
  return res.json();
}

async function main() {
  const rows = JSON.parse(fs.readFileSync(path.join(__dirname, 'data', 'parse.json'), 'utf8'));
  for (const [className, objects] of Object.entries(rows)) {
    const { results } = await call('GET', `/classes/${className}?limit=1000`);
    for (const old of results) await call('DELETE', `/classes/${className}/${old.objectId}`);
    for (const object of objects) {
      for (const field of dateFields) {
        if (object[field]) object[field] = { __type: 'Date', iso: object[field] };
      }
      await call('POST', `/classes/${className}`, object);
    }
    console.log(`seeded ${objects.length} ${className} rows`);
  }
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
